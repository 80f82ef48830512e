package app.di2

import et.FeaturedContentRepository
import app.publications2.PublicationSearchViewModel
import app.publications2.PublicationsSearchManager
import app.publications2.PublicationsSearchViewModel

class OnlineSearchProvider(
    private val module: ItemClickListener,
    private val searchRepositoryProvider: dagger.internal.Factory<PublicationsSearchManager>,
    private val featuredContentProvider: dagger.internal.Factory<FeaturedContentRepository>
) : dagger.internal.Factory<PublicationsSearchViewModel> {
    override fun get(): PublicationsSearchViewModel {
        val repository = searchRepositoryProvider.get()
        // The embedded model is built with featured content and location support both off, unlike
        // the one FeaturedContentProvider returns.
        return PublicationsSearchViewModel(
            repository = repository,
            featuredContentViewModel = PublicationSearchViewModel(
                featuredContent = false, byLocationSupport = false,
                repository = featuredContentProvider.get()))
    }
}
