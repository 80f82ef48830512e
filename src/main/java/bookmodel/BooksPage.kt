package bookmodel

/**
 * One page of books. BooksPage(null) is the empty page the repositories emit instead of an error.
 */
class BooksPage(
    val data: List<Book>?,
    val pagination: Pagination? = null
) {

    /**
     * next is the token for the following page; null on the last page.
     */
    class Pagination(val total: Int?, val next: String?)

    fun books(): List<Book>? = data

    fun items(): List<Book> = data ?: emptyList()

    fun nextCursor(): String? = pagination?.next
}
