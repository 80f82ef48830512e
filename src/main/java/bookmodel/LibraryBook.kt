package bookmodel

/**
 * An entry of the user's books library as the library source returns it. Its users only pass the
 * list along, so it declares no members of its own.
 */
class LibraryBook
