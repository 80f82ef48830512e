package app.di2

import app.dalravan.data.DalraVanConfigurationRemoteDataSource
import app.dalravan.data.DalraVanConfigurationRepository
import mirovik.MirovikController
import dagger.internal.Factory
import javax.inject.Provider

class DalraVanFactory(
        val module: ContentModule,
        val dalraVanConfigurationProvider: Provider<DalraVanConfigurationRemoteDataSource>,
        val hotspotControllerProvider: Provider<MirovikController>
) : Factory<Any> {
    /**
     * Every call creates a new DalraVanConfigurationRepository, resolving the remote configuration source and
     * the MirovikController at that moment.
     */
    override fun get(): Any {
        return DalraVanConfigurationRepository(dalraVanConfigurationProvider.get(), hotspotControllerProvider.get())
    }
}
