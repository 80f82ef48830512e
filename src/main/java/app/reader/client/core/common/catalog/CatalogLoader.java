package app.reader.client.core.common.catalog;

import app.catalog.CatalogManager2;

import com.evsanor.pressreader.android.core.Service;

/** Reloads a service's catalogue before a screen reads titles from it. */
public final class CatalogLoader {

    private CatalogLoader() {
    }

    public static void reload(Service service, boolean includeAllDates) {
        CatalogManager2.getOrUpdate(service, includeAllDates);
    }
}
