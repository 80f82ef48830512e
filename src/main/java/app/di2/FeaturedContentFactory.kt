package app.di2

import app.di.providers.AppConfiguration
import featured.remote.FeaturedContentRemoteDataSource
import featured.repository.FeaturedContentRepository
import hotspot.HotspotController
import inject.Provider
import provision.DeferredProvider
import io.reactivex.disposables.CompositeDisposable

class FeaturedContentFactory(
        val module: ContentModule,
        val featuredContentRemoteDataSourceProvider: DeferredProvider<FeaturedContentRemoteDataSource>,
        val appConfigurationProvider: DeferredProvider<AppConfiguration>,
        val hotspotControllerProvider: DeferredProvider<HotspotController>
) : Provider<Any> {
    /**
     * Each call yields a new FeaturedContentRepository. The fourth argument is an CompositeDisposable built here
     * rather than injected, so each repository gets its own.
     */
    override fun get(): Any {
        return FeaturedContentRepository(featuredContentRemoteDataSourceProvider.get(),
                appConfigurationProvider.get(),
                hotspotControllerProvider.get(),
                CompositeDisposable()
        )
    }
}
