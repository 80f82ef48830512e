package app.di2

import dalravan.remote.DalraVanConfigurationRemoteDataSource
import dalravan.repository.DalraVanRepository
import hotspot.HotspotController
import inject.Provider
import provision.DeferredProvider

class DalraVanFactory(
        val module: ContentModule,
        val dalraVanConfigurationProvider: DeferredProvider<DalraVanConfigurationRemoteDataSource>,
        val hotspotControllerProvider: DeferredProvider<HotspotController>
) : Provider<Any> {
    /**
     * Every call creates a new DalraVanRepository, resolving the remote configuration source and
     * the HotspotController at that moment.
     */
    override fun get(): Any {
        return DalraVanRepository(dalraVanConfigurationProvider.get(), hotspotControllerProvider.get())
    }
}
