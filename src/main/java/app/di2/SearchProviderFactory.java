/*
 * Holds the tracking module and a raw provider named for a hotspot controller. get() reads only
 * that provider, which must yield a MirovikController.
 */
package app.di2;

import app.search.SearchService;
import javax.inject.Provider;
import mirovik.MirovikController;

/** Builds a new SearchService per get(), resolving its inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class SearchProviderFactory implements dagger.internal.Factory<SearchService> {
    public final TrackingModule module;
    public final Provider hotspotControllerProvider;

    public SearchProviderFactory(TrackingModule module, Provider hotspotControllerProvider) {
        this.module = module;
        this.hotspotControllerProvider = hotspotControllerProvider;
    }

    @Override
    public SearchService get() {
        // The cast throws ClassCastException when the provider yields another type. Each call asks
        // the provider anew.
        return new SearchService((MirovikController) hotspotControllerProvider.get());
    }
}
