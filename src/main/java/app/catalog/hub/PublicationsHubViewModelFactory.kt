package app.catalog.hub

import analytics.AnalyticsTracker
import app.catalog2.CatalogService
import app.dalravan.mirovik.MirovikDalraVanGateway
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.publications2.CaptionedCardsRepository
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the hub view model, a new one on each get(). The graph hands in every provider the hub's
 * screens draw on; the view model itself takes the books repository, the hot-spot gateway, the
 * configuration, analytics and the Braze cards, and reads the hot-spot state from the container.
 */
class PublicationsHubViewModelFactory(
    private val appConfigurationProvider: Provider<*>,
    private val booksRepositoryProvider: Provider<*>,
    private val resourcesManagerProvider: Provider<*>,
    private val analyticsProvider: Provider<*>,
    private val brazeRepositoryProvider: Provider<*>,
    private val storageServiceProvider: Provider<*>,
    private val paywallManagerProvider: Provider<*>,
    private val navigationHelperProvider: Provider<*>,
    private val searchServiceProvider: Provider<*>,
    private val dalraVanProvider: Provider<*>,
    private val issueServiceProvider: Provider<*>,
) : Factory<PublicationsHubViewModel> {
    override fun get(): PublicationsHubViewModel = PublicationsHubViewModel(
        booksRepositoryProvider.get() as CatalogService,
        dalraVanProvider.get() as MirovikDalraVanGateway,
        appConfigurationProvider.get() as AppConfiguration,
        analyticsProvider.get() as AnalyticsTracker,
        AppContainer.getInstance().getHotspotController(),
        brazeRepositoryProvider.get() as CaptionedCardsRepository,
    )
}
