package app.di2

import app.di.providers.CacheStore
import books.remote.LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import inject.Provider
import provision.DeferredProvider

class LicenseRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: DeferredProvider<ServiceManager>,
        val generalInfoProvider: DeferredProvider<CacheStore>
) : Provider<Any> {
    /**
     * The CacheStore comes from generalInfoProvider; each call builds a new
     * LicenseRemoteDataSource with it.
     */
    override fun get(): Any {
        return LicenseRemoteDataSource(serviceManagerProvider.get(), generalInfoProvider.get())
    }
}
