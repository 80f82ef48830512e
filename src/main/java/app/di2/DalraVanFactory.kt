package app.di2

import dalravan.remote.DalraVanConfigurationRemoteDataSource
import dalravan.repository.DalraVanRepository
import hotspot.HotspotController
import dagger.internal.Factory
import javax.inject.Provider

class DalraVanFactory(
        val module: ContentModule,
        val dalraVanConfigurationProvider: Provider<DalraVanConfigurationRemoteDataSource>,
        val hotspotControllerProvider: Provider<HotspotController>
) : Factory<Any> {
    /**
     * Every call creates a new DalraVanRepository, resolving the remote configuration source and
     * the HotspotController at that moment.
     */
    override fun get(): Any {
        return DalraVanRepository(dalraVanConfigurationProvider.get(), hotspotControllerProvider.get())
    }
}
