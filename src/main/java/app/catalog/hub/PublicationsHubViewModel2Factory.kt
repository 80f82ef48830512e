/*
 * Builds a PublicationsHubViewModel2 for the dependency graph by taking a value from each of six
 * untyped providers and casting it to the type its constructor parameter needs.
 */
package app.catalog.hub

import app.catalog2.CatalogService
import app.common.ResourceManager
import app.dalravan.mirovik.MirovikDalraVanGateway
import app.di.providers.AppConfiguration
import app.publications2.PublicationSearchViewModel
import dagger.internal.Factory
import et.FeaturedContentRepository
import javax.inject.Provider

/**
 * Builds the second-generation hub view model, a new one on each get(); the providers come in the
 * order of its constructor.
 */
class PublicationsHubViewModel2Factory(
    private val booksRepositoryProvider: Provider<*>,
    private val resourcesManagerProvider: Provider<*>,
    private val dalraVanProvider: Provider<*>,
    private val searchRepositoryProvider: Provider<*>,
    private val featuredContentProvider: Provider<*>,
    private val appConfigurationProvider: Provider<*>,
) : Factory<PublicationsHubViewModel2> {
    /**
     * Calls each provider once per get() and casts the value without checking it, so a provider
     * that returns another type throws ClassCastException here rather than when the graph is
     * built.
     */
    override fun get(): PublicationsHubViewModel2 = PublicationsHubViewModel2(
        booksRepositoryProvider.get() as CatalogService,
        resourcesManagerProvider.get() as ResourceManager,
        dalraVanProvider.get() as MirovikDalraVanGateway,
        searchRepositoryProvider.get() as PublicationSearchViewModel,
        featuredContentProvider.get() as FeaturedContentRepository,
        appConfigurationProvider.get() as AppConfiguration,
    )
}
