package app.di2

import books.remote.BooksMyLibraryRemoteDataSource
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import inject.Provider
import provision.DeferredProvider

/**
 * Provides the MyLibrary remote data source.
 */
class MyLibraryRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: DeferredProvider<ServiceManager>,
        val gsonProvider: DeferredProvider<Gson>
) : Provider<Any> {
    /**
     * Nothing is cached: each get() builds a new remote data source from the ServiceManager and
     * Gson instances.
     */
    override fun get(): Any {
        return BooksMyLibraryRemoteDataSource(serviceManagerProvider.get(), gsonProvider.get())
    }
}
