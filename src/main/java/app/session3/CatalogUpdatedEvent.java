package app.session3;

import java.util.List;

import app.catalog.CatalogManager;

/**
 * Posted when a catalog manager has stored a freshly loaded list of its items.
 */
public final class CatalogUpdatedEvent {
    public final CatalogManager manager;
    public final List<?> items;

    public CatalogUpdatedEvent(CatalogManager manager, List<?> items) {
        this.manager = manager;
        this.items = items;
    }
}
