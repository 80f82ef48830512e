package app.push;

import app.dalravan.data.DalraVanConfigurationRepository;
import app.dalravan.mirovik.MirovikDalraVanGateway;
import javax.inject.Provider;
import mirovik.MirovikController;

/**
 * Builds the hot-spot (DalraVan) gateway the hub and analytics view models take: the DalraVan
 * configuration, gated by the hot-spot controller's enabled flag.
 */
@SuppressWarnings("rawtypes")
public final class PushManagerFactory implements dagger.internal.Factory {
    public final Provider configurationRepositoryProvider;
    public final Provider hotspotControllerProvider;

    public PushManagerFactory(Provider configurationRepositoryProvider, Provider hotspotControllerProvider) {
        this.configurationRepositoryProvider = configurationRepositoryProvider;
        this.hotspotControllerProvider = hotspotControllerProvider;
    }

    @Override
    public Object get() {
        return new MirovikDalraVanGateway((DalraVanConfigurationRepository) configurationRepositoryProvider.get(),
                (MirovikController) hotspotControllerProvider.get());
    }
}
