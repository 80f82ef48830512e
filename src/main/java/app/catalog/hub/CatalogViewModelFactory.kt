package app.catalog.hub

import app.di.providers.AppConfiguration
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the catalogue view model for the graph, a new one on each get().
 */
class CatalogViewModelFactory(private val appConfigurationProvider: Provider<*>) : Factory<CatalogViewModel> {
    override fun get(): CatalogViewModel = CatalogViewModel(appConfigurationProvider.get() as AppConfiguration)
}
