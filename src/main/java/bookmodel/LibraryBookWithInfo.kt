package bookmodel

/**
 * What a library item keeps as json: the book and its licence together.
 */
class LibraryBookWithInfo(val book: Book?, val info: License?)
