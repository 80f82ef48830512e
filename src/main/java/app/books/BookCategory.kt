package app.books

/**
 * A book category offered as a search facet. Its users only list it, so it declares no members of
 * its own.
 */
class BookCategory
