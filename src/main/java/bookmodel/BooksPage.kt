package bookmodel

import app.books.BookCategory
import app.catalog.Language

/**
 * One page of books. BooksPage(null) is the empty page the repositories emit instead of an error.
 */
class BooksPage(
    val data: List<Book>?,
    val pagination: Pagination? = null,
    val extras: Extras? = null
) {

    /**
     * next is the token for the following page; null on the last page.
     */
    class Pagination(val total: Int?, val next: String?)

    /**
     * Facets sent with the first page of a search.
     */
    class Extras(val bookFilters: BookFilters?)

    class BookFilters(
        val languages: List<Language>?,
        val categories: List<BookCategory>?
    )

    /**
     * Never null; an empty page has no books.
     */
    val books: List<Book>
        get() = data ?: emptyList()

    val nextPageToken: String?
        get() = pagination?.next

    fun books(): List<Book>? = data

    fun items(): List<Book> = books

    fun nextCursor(): String? = nextPageToken
}
