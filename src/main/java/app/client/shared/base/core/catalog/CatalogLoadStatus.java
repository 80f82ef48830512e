package app.client.shared.base.core.catalog;

import app.catalog.CatalogManager;
import app.catalog.CatalogManager2;

import com.evsanor.pressreader.android.core.Service;

/** Whether a service's catalogue is still being loaded, as its catalogue manager reports it. */
public final class CatalogLoadStatus {

    public final boolean isLoading;

    private CatalogLoadStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /** Null when no catalogue manager was started for the service yet (nothing is loading). */
    public static CatalogLoadStatus forService(Service service) {
        CatalogManager manager;
        synchronized (CatalogManager2.class) {
            manager = CatalogManager2.catalogsById.get(service.id);
        }
        if (manager == null) {
            return null;
        }
        return new CatalogLoadStatus(manager.getLoading() || manager.getUpdating());
    }
}
