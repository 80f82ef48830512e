package app.catalog;

import android.util.Log;
import android.util.LongSparseArray;

import io.reactivex.disposables.CompositeDisposable;

import com.evsanor.pressreader.android.core.Service;

public final class CatalogManager2 {
    public static final CompositeDisposable lock = new CompositeDisposable();
    /** The same container under the name the container's wiring reads. */
    public static final CompositeDisposable disposables = lock;
    /**
     * Holds one CatalogManager per service id; getOrUpdate reaches it while synchronized on the
     * class.
     */
    public static final LongSparseArray<CatalogManager> catalogsById =
            new LongSparseArray<>();

    /**
     * Updates and returns a catalog for a service
     *
     * @param service Target service
     * @return Catalog for the service
     */
    public synchronized static CatalogManager getOrUpdate(Service service, boolean includeAllDates) {
        Log.v("CatalogManager", "Update");
        if (service == null) {
            return null;
        }

        // An existing manager is refreshed and reused. Only the first request for an id constructs
        // and stores a new one.
        if (catalogsById.indexOfKey(service.id) >= 0) {
            CatalogManager manager = catalogsById.get(service.id);
            manager.checkUpdates(includeAllDates);
            return manager;
        }

        CatalogManager manager = new CatalogManager(service, includeAllDates);
        catalogsById.put(service.id, manager);
        return manager;
    }
}
