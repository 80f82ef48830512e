/*
 * A Dagger factory for the publication search view model that shows featured content.
 */
package app.di2

import dagger.internal.Factory
import javax.inject.Provider

import et.FeaturedContentRepository
import app.di2.StorageModule
import app.publications2.PublicationSearchViewModel

class FeaturedContentProvider(
    private val module: StorageModule,
    private val repositoryProvider: Provider<FeaturedContentRepository>
) : Factory<PublicationSearchViewModel> {
    override fun get(): PublicationSearchViewModel {
        val repository = repositoryProvider.get()
        // Regions are shown unless the catalog config disables by-location browsing; AppContainer
        // must already exist, or getInstance() throws.
        return PublicationSearchViewModel(
            showFeatured = true,
            withRegions = !AppContainer.getInstance()!!.getAppConfiguration().catalogConfig.byLocationDisabled,
            featuredContentRepository = repository, flags = 0)
    }
}
