/*
 * Chooses the books repository each time get() is called. All five data-source providers are
 * resolved first. Then the AppConfig enabled flag decides between a DefaultBooksRepository built
 * from those sources and an UnsupportedLibraryRepository that takes no arguments.
 */
package app.di2

import app.books.DefaultBooksRepository
import app.books.UnsupportedLibraryRepository
import books.data.BooksLocalDataSource
import app.books.BooksRemoteDataSource
import books.remote.BooksMyLibraryRemoteDataSource
import books.remote.LicenseRemoteDataSource
import books.remote.PurchaseRemoteDataSource
import dagger.internal.Factory
import javax.inject.Provider

class BooksRepositoryFactory(
        val module: AppConfig,
        val booksRemoteDataSourceProvider: Provider<BooksRemoteDataSource>,
        val booksLocalDataSourceProvider: Provider<BooksLocalDataSource>,
        val licenseRemoteDataSourceProvider: Provider<LicenseRemoteDataSource>,
        val purchaseRemoteDataSourceProvider: Provider<PurchaseRemoteDataSource>,
        val myLibraryRemoteDataSourceProvider: Provider<BooksMyLibraryRemoteDataSource>
) : Factory<Any> {

    override fun get(): Any {
        // Every provider is resolved before module.enabled is read, so the sources are created,
        // and any exception from creating them is raised, in both branches.
        val booksRemoteDataSource = booksRemoteDataSourceProvider.get()
        val booksLocalDataSource = booksLocalDataSourceProvider.get()
        val licenseRemoteDataSource = licenseRemoteDataSourceProvider.get()
        val purchaseRemoteDataSource = purchaseRemoteDataSourceProvider.get()
        val booksMyLibraryRemoteDataSource = myLibraryRemoteDataSourceProvider.get()

        // When enabled is true, the sources are passed in the order remote, local, license,
        // purchase, My Library. When it is false, the resolved sources are discarded.
        return if (module.enabled) {
            DefaultBooksRepository(booksRemoteDataSource, booksLocalDataSource, licenseRemoteDataSource, purchaseRemoteDataSource, booksMyLibraryRemoteDataSource)
        } else {
            UnsupportedLibraryRepository()
        }
    }
}
