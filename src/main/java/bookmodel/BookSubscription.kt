package bookmodel

/**
 * An active subscription to one book.
 */
class BookSubscription(val bookId: String)
