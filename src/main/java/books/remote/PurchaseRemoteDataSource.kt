package books.remote

import bookmodel.BookPurchaseProduct
import bookmodel.License
import bookmodel.LicenseRenewal
import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Single

/**
 * Buying books and the reader's rights to them: whether a book is readable, what can be bought
 * for it, checkout, licence renewal and the licences held.
 */
class PurchaseRemoteDataSource(val serviceManager: ServiceManager) {
    private val gson = Gson()

    /** The reader's access to one book; hasAccess is null when the server did not say. */
    class BookAccessStatus(val hasAccess: Boolean?)

    fun getBookAccessStatus(bookId: String): Single<BookAccessStatus> =
        Single.defer { BooksRequests.request(serviceManager, "purchases/books/$bookId/access").get() }
            .map { gson.fromJson(it, BookAccessStatus::class.java) ?: BookAccessStatus(null) }

    fun getProducts(prn: String?): Single<List<BookPurchaseProduct>> =
        Single.defer { BooksRequests.request(serviceManager, "purchases/products", mapOf("prn" to prn)).get() }
            .map { gson.fromJson<List<BookPurchaseProduct>>(it, object : TypeToken<List<BookPurchaseProduct>>() {}.type) ?: emptyList() }

    fun checkout(product: BookPurchaseProduct): Single<Unit> =
        Single.defer {
            val request = BooksRequests.request(serviceManager, "purchases/checkout")
            request.setBody(gson.toJson(product))
            request.post()
        }.map { Unit }

    fun renewLicense(bookId: String): Single<LicenseRenewal> =
        Single.defer { BooksRequests.request(serviceManager, "purchases/books/$bookId/renew").post() }
            .map { gson.fromJson(it, LicenseRenewal::class.java) }

    fun getLicenses(): Single<List<License>> =
        Single.defer { BooksRequests.request(serviceManager, "purchases/licenses").get() }
            .map { gson.fromJson<List<License>>(it, object : TypeToken<List<License>>() {}.type) ?: emptyList() }
}
