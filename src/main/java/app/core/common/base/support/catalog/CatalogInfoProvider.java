package app.core.common.base.support.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.di2.AppContainer;

/** Tells the store whether a service's catalogue is still on its way (no titles kept yet). */
public final class CatalogInfoProvider {

    private CatalogInfoProvider() {
    }

    /** Null without a service. */
    public static CatalogInfo get(Service service) {
        if (service == null) {
            return null;
        }
        // An online service whose titles are not in yet is still being loaded; an offline one
        // will not get them, so it is not reported as loading.
        boolean empty = AppContainer.instance.getCatalog().entries(service).isEmpty();
        return new CatalogInfo(service.id, empty && !service.offline);
    }
}
