package app.books

import bookmodel.Book
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import timber.log.Timber

/**
 * Without the licensed books the catalogue still loads: a failure counts as no licences.
 */
internal object LicensedBooksErrorHandler : Function<Throwable, SingleSource<List<Book>>> {
    override fun apply(error: Throwable): SingleSource<List<Book>> {
        Timber.e(error)
        return Single.just(emptyList())
    }
}
