package app.di2

import app.dalravan.data.DalraVanConfigurationRemoteDataSource
import app.dalravan.data.DalraVanConfigurationRepository as DalraVanRepository
import mirovik.MirovikController as HotspotController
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
