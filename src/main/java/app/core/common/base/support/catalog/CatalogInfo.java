package app.core.common.base.support.catalog;

/** The state of one service's catalogue: updating while the titles have not arrived yet. */
public class CatalogInfo {
    public final long serviceId;
    public boolean updating;

    public CatalogInfo(long serviceId, boolean updating) {
        this.serviceId = serviceId;
        this.updating = updating;
    }
}
