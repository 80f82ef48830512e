package app.di2

import dl.DefaultInstanceProvider
import dl.InstanceProvider
import ft.ServiceApi

class AdManagerModuleProvider(
    private val module: ProviderModule,
    private val provider: dagger.internal.Factory<DefaultInstanceProvider>
) : dagger.internal.Factory<ServiceApi> {
    /**
     * Resolves ServiceApi on every call and passes it to Preconditions.checkNotNullFromProvides before returning it.
     */
    override fun get(): ServiceApi {
        val instanceProvider: InstanceProvider = provider.get()
        val service = instanceProvider.get(ServiceApi::class.java)
        dagger.internal.Preconditions.checkNotNullFromProvides(service)
        return service
    }
}
