package app.di2

import et.FeaturedContentRepository
import app.publications2.PublicationSearchViewModel

class FeaturedContentProvider(
    private val module: ItemClickListener,
    private val repositoryProvider: dagger.internal.Factory<FeaturedContentRepository>
) : dagger.internal.Factory<PublicationSearchViewModel> {
    override fun get(): PublicationSearchViewModel {
        val repository = repositoryProvider.get()
        return PublicationSearchViewModel(
            featuredContent = true,
            byLocationSupport = !AppContainer.getInstance()!!.getAppConfiguration().catalogConfig.byLocationDisabled,
            repository = repository)
    }
}
