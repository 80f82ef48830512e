/*
 * A Dagger factory that exposes ServiceApi through the default instance provider, the same lookup
 * as binding 1 of PurchaseProvider.
 */
package app.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

import dl.DefaultInstanceProvider
import dl.InstanceProvider
import ft.ServiceApi

class AdManagerModuleProvider(
    private val module: ProviderModule,
    private val provider: Provider<DefaultInstanceProvider>
) : Factory<ServiceApi> {
    /**
     * Resolves ServiceApi on every call and passes it to Preconditions.checkNotNullFromProvides before returning it.
     */
    override fun get(): ServiceApi {
        val instanceProvider: InstanceProvider = provider.get()
        val service = instanceProvider.get(ServiceApi::class.java)
        // checkNotNullFromProvides throws if the lookup returned null, so callers never receive a
        // null ServiceApi.
        Preconditions.checkNotNullFromProvides(service)
        return service
    }
}
