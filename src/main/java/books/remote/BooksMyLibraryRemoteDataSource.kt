/*
 * Reads the library from mylibrary/books and removes a book with a DELETE on mylibrary/books/{id}.
 * Single.defer builds each request at subscription, so a missing server URL errors the Single.
 */
package books.remote

import bookmodel.LibraryBook
import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single

/**
 * The books in the reader's library on the books server, and removing one from it.
 */
class BooksMyLibraryRemoteDataSource(val serviceManager: ServiceManager, val gson: Gson) {

    /**
     * A json null body parses to null and becomes an empty list.
     */
    fun getLibrary(): Single<List<LibraryBook>> =
        Single.defer { BooksRequests.request(serviceManager, "mylibrary/books").get() }
            .map { gson.fromJson<List<LibraryBook>>(it, object : TypeToken<List<LibraryBook>>() {}.type) ?: emptyList() }

    fun removeMyOrder(bookId: Int): Single<Unit> =
        Single.defer {
            val request = BooksRequests.request(serviceManager, "mylibrary/books/$bookId")
            request.method = "DELETE"
            request.execute()
        }.map { Unit }
}
