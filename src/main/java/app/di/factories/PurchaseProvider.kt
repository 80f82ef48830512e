/*
 * A Dagger factory that serves one of two bindings, chosen by which constructor ran. Binding 0
 * builds a PurchaseSync from a RequestHelper and a GeneralInfo. Binding 1 gets ServiceApi from the
 * default instance provider and checks that it is not null. Each constructor sets id, provider and
 * module once, and get() casts these untyped fields back to the types its branch expects.
 */
package app.di.factories

import com.google.android.gms.internal.ads.ni_2
import dl.DefaultInstanceProvider
import dl.DefaultInstanceProviderFactory
import dl.InstanceProvider
import ft.ServiceApi
import app.di.providers.GeneralInfo
import um.RequestHelper

class PurchaseProvider : dagger.internal.Factory<Any> {
    // selects which of the two bindings get() provides
    private val id: Int
    private val module: Any
    private val provider: javax.inject.Provider<*>

    /**
     * Binding 0: provider supplies the RequestHelper and module holds the general-info factory.
     */
    constructor(requestHelperProvider: dagger.internal.Factory<*>, generalInfoProvider: dagger.internal.Factory<*>) {
        id = 0
        provider = requestHelperProvider
        module = generalInfoProvider
    }

    override fun get(): Any {
        when (id) {
            0 -> {
                val requestHelper = provider.get() as RequestHelper
                // This cast needs generalInfoProvider to also be an javax.inject.Provider provider.
                val generalInfo = (module as javax.inject.Provider<*>).get() as GeneralInfo
                return PurchaseSync(requestHelper, generalInfo)
            }
            else -> {
                // In binding 1, provider holds the instance provider factory.
                val instanceProvider: InstanceProvider = provider.get() as DefaultInstanceProvider
                val service = instanceProvider.get(ServiceApi::class.java)
                dagger.internal.Preconditions.checkNotNullFromProvides(service)
                return service
            }
        }
    }

    constructor(module: ni_2, instanceProviderFactory: DefaultInstanceProviderFactory) {
        id = 1
        this.module = module
        provider = instanceProviderFactory
    }
}
