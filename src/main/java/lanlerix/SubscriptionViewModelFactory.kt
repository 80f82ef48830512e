package lanlerix

import app.common.ResourceManager
import dagger.internal.Factory
import javax.inject.Provider

/**
 * The view-model map's entry for the subscriptions list: each get() builds a new view model over
 * the resource manager the provider gives.
 */
class SubscriptionViewModelFactory(private val resourceManagerProvider: Provider<*>) : Factory<SubscriptionViewModel> {
    override fun get(): SubscriptionViewModel = SubscriptionViewModel(resourceManagerProvider.get() as ResourceManager)
}
