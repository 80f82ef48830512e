/*
 * Builds a new BooksMyLibraryRemoteDataSource on every get() call from the ServiceManager and a
 * Gson instance. This is the type BooksRepositoryFactory requests for its My Library source.
 */
package app.di2

import books.remote.BooksMyLibraryRemoteDataSource
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Provides the MyLibrary remote data source.
 */
class MyLibraryRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: Provider<ServiceManager>,
        val gsonProvider: Provider<Gson>
) : Factory<Any> {
    override fun get(): Any {
        return BooksMyLibraryRemoteDataSource(serviceManagerProvider.get(), gsonProvider.get())
    }
}
