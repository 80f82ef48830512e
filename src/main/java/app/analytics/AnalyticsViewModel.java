/*
 * Holds the four collaborators given at construction as public final fields and does nothing else
 * with them, so callers reach the catalog, book opener, analytics and gateway directly.
 */
package app.analytics;

import androidx.lifecycle.ViewModel;

import analytics.Analytics2;
import app.books2.BookOpener;
import app.catalog2.CatalogService;
import app.dalravan.mirovik.MirovikDalraVanGateway;

/** A view model that opens books from the catalog and reports through the app's analytics. */
public final class AnalyticsViewModel extends ViewModel {
    public final CatalogService booksRepository;
    public final BookOpener bookOpener;
    public final Analytics2 analytics;
    public final MirovikDalraVanGateway dalraVanGateway;

    /**
     * Each argument is stored as given; nothing checks for null, so a null input shows up only
     * when a caller uses that field.
     */
    public AnalyticsViewModel(CatalogService booksRepository, BookOpener bookOpener, Analytics2 analytics,
            MirovikDalraVanGateway dalraVanGateway) {
        this.booksRepository = booksRepository;
        this.bookOpener = bookOpener;
        this.analytics = analytics;
        this.dalraVanGateway = dalraVanGateway;
    }
}
