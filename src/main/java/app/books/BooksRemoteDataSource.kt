package app.books

import app.books.api.FetchKind
import bookmodel.Book
import bookmodel.BooksIdRequest
import bookmodel.BooksPage
import books.data.BooksLocalDataSource
import books.remote.BooksRequests
import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.reactivex.Single

/**
 * The books catalogue on the books server: pages of books (all, searched or filtered), single
 * books, and the next page of a paged answer, whose token is the URL the server sent for it.
 */
class BooksRemoteDataSource(
    val serviceManager: ServiceManager,
    val booksLocalDataSource: BooksLocalDataSource
) {
    private val gson = Gson()

    fun getBooksList(request: BooksIdRequest): Single<List<Book>> =
        Single.defer { BooksRequests.request(serviceManager, "books/list").get() }
            .map { gson.fromJson<List<Book>>(it, object : TypeToken<List<Book>>() {}.type) ?: emptyList() }

    fun getBooks(page: Int, query: String? = null): Single<BooksPage> =
        Single.defer { BooksRequests.request(serviceManager, "books", mapOf("page" to page, "text" to query)).get() }
            .map(::toPage)

    fun getBook(id: String): Single<Book> =
        Single.defer { BooksRequests.request(serviceManager, "books/$id").get() }
            .map { gson.fromJson(it, Book::class.java) }

    fun getNextPage(page: Int, next: String): Single<BooksPage> =
        Single.defer {
            com.evsanor.pressreader.android.core.net.ApiRequest(serviceManager.getCurrentService(), android.net.Uri.parse(next)).get()
        }.map(::toPage)

    /**
     * One page of the books matching every given criterion; [prnType] pairs a type id with its
     * name, [fetchKind] picks the featured, just added or new releases lists.
     */
    fun getFilteredBooks(
        page: Int,
        text: String,
        country: List<Int>?,
        language: List<Int>?,
        category: List<Int>?,
        rid: List<String>?,
        prnType: List<Pair<String, String>>?,
        fetchKind: List<FetchKind>?
    ): Single<BooksPage> =
        Single.defer {
            BooksRequests.request(
                serviceManager, "books", mapOf(
                    "page" to page,
                    "text" to text,
                    "country" to country,
                    "language" to language,
                    "category" to category,
                    "rid" to rid,
                    "prnType" to prnType?.map { it.first },
                    "fetchKind" to fetchKind?.map { it.name }
                )
            ).get()
        }.map(::toPage)

    private fun toPage(json: JsonElement): BooksPage =
        if (json.isJsonObject) gson.fromJson(json, BooksPage::class.java) else BooksPage(null)
}
