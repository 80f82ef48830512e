package app.di2

import books.remote.PurchaseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import inject.Provider
import provision.DeferredProvider

/**
 * Provides the purchase remote data source.
 */
class PurchaseRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: DeferredProvider<ServiceManager>
) : Provider<Any> {
    /**
     * Builds a new PurchaseRemoteDataSource on every call, needing only the ServiceManager.
     */
    override fun get(): Any {
        return PurchaseRemoteDataSource(serviceManagerProvider.get())
    }
}
