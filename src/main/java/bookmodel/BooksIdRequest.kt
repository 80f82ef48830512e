package bookmodel

/**
 * The request for a list of books by id, passed through to the remote source unread.
 */
class BooksIdRequest
