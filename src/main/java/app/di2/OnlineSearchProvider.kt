package app.di2

import et.FeaturedContentRepository
import app.publications2.PublicationSearchViewModel
import app.publications2.PublicationsSearchManager
import app.publications2.PublicationsSearchViewModel

class OnlineSearchProvider(
    private val module: ItemClickListener,
    private val searchRepositoryProvider: kv.d_2<PublicationsSearchManager>,
    private val featuredContentProvider: kv.d_2<FeaturedContentRepository>
) : kv.d_2<PublicationsSearchViewModel> {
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
