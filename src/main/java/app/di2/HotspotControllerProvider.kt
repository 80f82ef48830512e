package app.di2

import app.debugsettings.MirovikAdapter
import ek.HotspotController

class HotspotControllerProvider(
    private val module: ProviderModule,
    private val hotspotControllerProvider: dagger.internal.Factory<HotspotController>
) : dagger.internal.Factory<MirovikAdapter> {
    /**
     * Each call wraps the controller from the provider in a new MirovikAdapter.
     */
    override fun get(): MirovikAdapter = MirovikAdapter(hotspotControllerProvider.get())
}
