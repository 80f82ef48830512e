package books.remote

import app.di.providers.CacheStore
import bookmodel.License
import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson
import io.reactivex.Single

/**
 * Fetches the licence that lets a book's content (or its preview) be opened on this device.
 */
class LicenseRemoteDataSource(val serviceManager: ServiceManager, val cacheStore: CacheStore) {
    private val gson = Gson()

    fun getBookLicense(contentId: String): Single<License> =
        Single.defer { BooksRequests.request(serviceManager, "licenses/content/$contentId").post() }
            .map { gson.fromJson(it, License::class.java) }
}
