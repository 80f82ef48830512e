package app.di2

import dl.DefaultInstanceProvider
import dl.InstanceProvider
import ft.ServiceApi

class AdManagerModuleProvider(
    private val module: ProviderModule,
    private val provider: kv.d_2<DefaultInstanceProvider>
) : kv.d_2<ServiceApi> {
    /**
     * Resolves ServiceApi on every call and passes it to v1.g_2.d before returning it.
     */
    override fun get(): ServiceApi {
        val instanceProvider: InstanceProvider = provider.get()
        val service = instanceProvider.get(ServiceApi::class.java)
        v1.g_2.d(service)
        return service
    }
}
