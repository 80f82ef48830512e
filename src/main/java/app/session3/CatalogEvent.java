package app.session3;

import app.catalog.CatalogManager;

import java.util.Collections;
import java.util.List;

/**
 * Posted after a service's catalog has been cleaned up, so the catalog sections are built again.
 */
public final class CatalogEvent {
    /** The catalog whose collections were loaded; null after a cleanup of any service. */
    public final CatalogManager catalog;
    public final List<?> items;

    public CatalogEvent() {
        this(null, Collections.emptyList());
    }

    public CatalogEvent(CatalogManager catalog, List<?> items) {
        this.catalog = catalog;
        this.items = items;
    }
}
