/*
 * Creates a new PurchaseRemoteDataSource on each get() call, passing only the ServiceManager
 * resolved at that moment. This is the type BooksRepositoryFactory takes as its purchase source.
 */
package app.di2

import books.remote.PurchaseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Provides the purchase remote data source.
 */
class PurchaseRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: Provider<ServiceManager>
) : Factory<Any> {
    override fun get(): Any {
        return PurchaseRemoteDataSource(serviceManagerProvider.get())
    }
}
