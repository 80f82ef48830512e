/*
 * Queries the catalog database with the default newspaper filter, narrowed to this manager's
 * service and to seven fixed columns. The database is taken from the application container
 * singleton on every call, so the container must be set up before call runs, and call returns
 * whatever query returns.
 */
package app.catalog;

import app.di2.AppContainer;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.CatalogFilters;

import java.util.concurrent.Callable;

public final class FilteredCatalogLoader implements Callable {
    public final CatalogManager manager;

    public FilteredCatalogLoader(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
	public final Object call() {
        NewspaperFilter filter = CatalogFilters.createDefault();
        filter.setService(manager.service);
        filter.setColumns(new String[]{"cid", "date_activated", "date_latest", "expunge_version", "layout_version",
                "radio_disabled", "issue_version"});
        return AppContainer.getInstance().getCatalogDatabase().query(filter, null);
    }
}
