package app.session3;

/**
 * Posted after a service's catalog has been cleaned up, so the catalog sections are built again.
 */
public final class CatalogEvent {
    public CatalogEvent() {
    }
}
