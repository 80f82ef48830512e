/*
 * Saves or creates the library item for a licensed book and emits it paired with its license
 * details. An existing item gets the license applied and is saved. Otherwise a new LibraryBookItem
 * is built, licensed, inserted and stored in the library store as not purchased. In both branches
 * the expiry date is moved 14 days ahead when the network is up and the current service is not
 * offline-only.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import app.common.MapperFunction
import app.common.NetworkUtils
import app.di2.AppContainer
import bookmodel.Book
import io.reactivex.internal.operators.single.SingleMap
import library.LibraryBookItem
import storage.SessionStore
import io.reactivex.Single
import java.util.Calendar

class SaveLibraryBookItem(
    private val manager: BookOpener,
    private val retry: Boolean
) : Function1<Pair<Book?, LicenseeWithMessage>, Single<*>> {
    override fun invoke(pair: Pair<Book?, LicenseeWithMessage>): Single<*> {
        val (book, licenseWithMessage) = pair
        // A null book throws NullPointerException here, which fails the surrounding Single.
        book!!
        val license = licenseWithMessage.license

        val bookItem = manager.findLibraryBook(book)?.apply {
            manager.applyLicense(this, license, retry)

            // A missing service or a null flag counts as not offline-only.
            val isOfflineOnly = manager.serviceManager.currentService()?.isOfflineOnly.run {
                this != null && this
            }
            if (NetworkUtils.isNetworkConnected() && !isOfflineOnly) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 14)
                this.expiryDate = calendar.time
                SessionStore.save(this)
            }

            SessionStore.save(this)
        } ?: LibraryBookItem(book, license).apply {
            manager.applyLicense(this, license, retry)

            val isOfflineOnly =
                manager.serviceManager.currentService()?.isOfflineOnly.run {
                    this != null && this
                }

            if (NetworkUtils.isNetworkConnected() && !isOfflineOnly) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 14)
                expiryDate = calendar.time
                SessionStore.save(this)
            }

            // The value returned by the insert becomes the item's id before the item is handed to
            // the library store.
            id = SessionStore.insert(this)
            AppContainer.instance.libraryStore.saveToStorage(this, isPurchased = false)
        }

        return SingleMap(Single.just(bookItem), MapperFunction(PairWithDetailsLambda(licenseWithMessage)))
    }
}
