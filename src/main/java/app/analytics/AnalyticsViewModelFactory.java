/*
 * Dagger-style factory for AnalyticsViewModel: four raw providers are fixed at construction, and
 * every get() asks each of them once for a value, casts it and passes all four to a new view
 * model.
 */
package app.analytics;

import analytics.Analytics2;
import app.books2.BookOpener;
import app.catalog2.CatalogService;
import app.dalravan.mirovik.MirovikDalraVanGateway;
import javax.inject.Provider;

/** Builds a new AnalyticsViewModel per get(), resolving its four inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class AnalyticsViewModelFactory implements dagger.internal.Factory {
    public final Provider booksRepositoryProvider;
    public final Provider bookOpenerProvider;
    public final Provider analyticsProvider;
    public final Provider dalraVanProvider;

    public AnalyticsViewModelFactory(Provider booksRepositoryProvider, Provider bookOpenerProvider,
            Provider analyticsProvider, Provider dalraVanProvider) {
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.bookOpenerProvider = bookOpenerProvider;
        this.analyticsProvider = analyticsProvider;
        this.dalraVanProvider = dalraVanProvider;
    }

    @Override
    public Object get() {
        // The providers are asked in argument order: catalog, opener, analytics, gateway. The raw
        // Provider fields give no compile-time check, so a provider that returns another type
        // fails here with a ClassCastException.
        return new AnalyticsViewModel((CatalogService) booksRepositoryProvider.get(), (BookOpener) bookOpenerProvider.get(),
                (Analytics2) analyticsProvider.get(), (MirovikDalraVanGateway) dalraVanProvider.get());
    }
}
