/*
 * Builds a new LicenseRemoteDataSource on each get() call from the ServiceManager and the
 * CacheStore that generalInfoProvider supplies, both resolved at call time.
 */
package app.di2

import app.di.providers.CacheStore
import books.remote.LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

class LicenseRemoteFactory(
        val module: AppConfig,
        val serviceManagerProvider: Provider<ServiceManager>,
        val generalInfoProvider: Provider<CacheStore>
) : Factory<Any> {
    override fun get(): Any {
        return LicenseRemoteDataSource(serviceManagerProvider.get(), generalInfoProvider.get())
    }
}
