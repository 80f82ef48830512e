/*
 * A Dagger factory that pairs online publication search with a local search view model.
 */
package app.di2

import dagger.internal.Factory
import javax.inject.Provider

import et.FeaturedContentRepository
import app.di2.StorageModule
import app.publications2.PublicationSearchViewModel
import app.publications2.PublicationsSearchManager
import app.publications2.PublicationsSearchViewModel

class OnlineSearchProvider(
    private val module: StorageModule,
    private val searchRepositoryProvider: Provider<PublicationsSearchManager>,
    private val featuredContentProvider: Provider<FeaturedContentRepository>
) : Factory<PublicationsSearchViewModel> {
    override fun get(): PublicationsSearchViewModel {
        val repository = searchRepositoryProvider.get()
        // The local model is built here rather than injected, with featured content and regions
        // both off, unlike FeaturedContentProvider's model; each get() creates new instances of
        // both.
        return PublicationsSearchViewModel(
            publicationsSearchRepository = repository,
            localPublicationsSearchRepository = PublicationSearchViewModel(
                showFeatured = false, withRegions = false,
                featuredContentRepository = featuredContentProvider.get(), flags = 0))
    }
}
