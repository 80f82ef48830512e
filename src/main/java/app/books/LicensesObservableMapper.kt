package app.books

import bookmodel.Book
import bookmodel.License
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * The book of each licence, looked up on the books server; a licence whose book cannot be found
 * is left out rather than failing the list.
 */
internal class LicensesObservableMapper(private val repository: DefaultBooksRepository) :
    Function<List<License>, ObservableSource<Book>> {
    override fun apply(licenses: List<License>): ObservableSource<Book> =
        Observable.fromIterable(licenses).concatMap { license ->
            repository.booksRemoteDataSource.getBook(license.id()).toObservable().onErrorResumeNext(Observable.empty())
        }
}
