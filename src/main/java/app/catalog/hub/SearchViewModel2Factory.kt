package app.catalog.hub

import app.catalog2.CatalogService
import app.common.ResourceManager
import app.di.providers.AppConfiguration
import app.publications2.PublicationsSearchViewModel
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the search view model for the graph, a new one on each get(); the providers come in the
 * order of its constructor.
 */
class SearchViewModel2Factory(
    private val searchRepositoryProvider: Provider<*>,
    private val booksRepositoryProvider: Provider<*>,
    private val appConfigurationProvider: Provider<*>,
    private val resourcesManagerProvider: Provider<*>,
) : Factory<SearchViewModel2> {
    override fun get(): SearchViewModel2 = SearchViewModel2(
        searchRepositoryProvider.get() as PublicationsSearchViewModel,
        booksRepositoryProvider.get() as CatalogService,
        appConfigurationProvider.get() as AppConfiguration,
        resourcesManagerProvider.get() as ResourceManager,
    )
}
