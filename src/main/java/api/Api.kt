package api

/**
 * The book library's server calls as LibraryDataSource receives them. No caller in the tree asks it
 * for anything yet, so it names no request.
 */
interface Api
