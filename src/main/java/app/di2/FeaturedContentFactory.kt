package app.di2

import app.di.providers.AppConfiguration
import featured.remote.FeaturedContentRemoteDataSource
import et.FeaturedContentRepository
import mirovik.MirovikController
import dagger.internal.Factory
import javax.inject.Provider
import io.reactivex.disposables.CompositeDisposable

class FeaturedContentFactory(
        val module: ContentModule,
        val featuredContentRemoteDataSourceProvider: Provider<FeaturedContentRemoteDataSource>,
        val appConfigurationProvider: Provider<AppConfiguration>,
        val hotspotControllerProvider: Provider<MirovikController>
) : Factory<FeaturedContentRepository> {
    /**
     * Each call yields a new FeaturedContentRepository. The fourth argument is an CompositeDisposable built here
     * rather than injected, so each repository gets its own.
     */
    override fun get(): FeaturedContentRepository {
        return FeaturedContentRepository(featuredContentRemoteDataSourceProvider.get(),
                appConfigurationProvider.get(),
                hotspotControllerProvider.get(),
                CompositeDisposable()
        )
    }
}
