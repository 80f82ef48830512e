package app.catalog.hub

import app.common.ResourceManager
import app.di.providers.AppConfiguration
import app.paywall.PaywallManager
import app.tts.TtsManager
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the publication details view model for the graph, a new one on each get(); the providers
 * come in the order of its constructor.
 */
class PublicationDetailsViewModelFactory(
    private val audioServiceProvider: Provider<*>,
    private val resourcesManagerProvider: Provider<*>,
    private val appConfigurationProvider: Provider<*>,
    private val paywallManagerProvider: Provider<*>,
    private val serviceManagerProvider: Provider<*>,
) : Factory<PublicationDetailsViewModel> {
    override fun get(): PublicationDetailsViewModel = PublicationDetailsViewModel(
        audioServiceProvider.get() as TtsManager,
        resourcesManagerProvider.get() as ResourceManager,
        appConfigurationProvider.get() as AppConfiguration,
        paywallManagerProvider.get() as PaywallManager,
        serviceManagerProvider.get() as ServiceManager,
    )
}
