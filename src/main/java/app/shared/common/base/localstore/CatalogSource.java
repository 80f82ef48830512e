package app.shared.common.base.localstore;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.catalog.CatalogFilters;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.catalog.Category;
import app.core.common.base.catalog.model.PublicationItem;
import app.di2.AppContainer;

/**
 * The stored catalogue as the store's sections read it: the titles a filter selects and the
 * categories. A title keeps one item while the catalogue stays, so the cover size a cell measured
 * stays with it; reset() drops them when the catalogue was reloaded.
 */
public class CatalogSource {
    private static final CatalogSource instance = new CatalogSource();

    private final Map<String, PublicationItem> items = new HashMap<>();

    public static CatalogSource getInstance() {
        return instance;
    }

    /** Called off the main thread as well: it reads the catalogue where it is. */
    public List<PublicationItem> getPublications(NewspaperFilter filter) {
        List<CatalogEntry> entries = select(filter, AppContainer.instance.getCatalog().getNewspapers(filter).blockingGet());
        List<PublicationItem> result = new ArrayList<>(entries.size());
        synchronized (items) {
            for (CatalogEntry entry : entries) {
                String key = entry.serviceId + "/" + entry.cid;
                PublicationItem item = items.get(key);
                if (item == null) {
                    item = PublicationItem.from(entry);
                    items.put(key, item);
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The titles of the filter's row: favourites and featured ones by the catalogue's rules, recent
     * ones newest issue first (as the catalogue's recent list), free ones by their flag; the other
     * modes keep every title.
     */
    private static List<CatalogEntry> select(NewspaperFilter filter, List<CatalogEntry> entries) {
        if (filter.mode == NewspaperFilter.FilterMode.Recently) {
            return CatalogFilters.applyFilter(entries, NewspaperFilter.FilterMode.LatestIssueDates, filter.getFilterOption());
        }
        if (filter.mode == NewspaperFilter.FilterMode.Free) {
            List<CatalogEntry> free = new ArrayList<>();
            for (CatalogEntry entry : entries) {
                if (entry.free) {
                    free.add(entry);
                }
            }
            entries = free;
        }
        return CatalogFilters.applyFilter(entries, filter.mode, filter.getFilterOption());
    }

    /** The categories of the current services' titles, in the catalogue's order. */
    public List<Category> getCategories() {
        return AppContainer.instance.getCatalog().getItems(new NewspaperFilter(), false, false);
    }

    /** The titles the filter selects; the store page's name (the second argument is not used). */
    public List<PublicationItem> filter(NewspaperFilter filter, Object unused) {
        return getPublications(filter);
    }

    public List<PublicationItem> filter(NewspaperFilter filter) {
        return getPublications(filter);
    }

    /** How many titles the catalogues of these services hold. */
    public int countPublications(List<Service> services) {
        NewspaperFilter filter = new NewspaperFilter();
        filter.setServices(services);
        return AppContainer.instance.getCatalog().getNewspapers(filter).blockingGet().size();
    }

    /** The filter's regions (below its region, the top ones without), or else every category. */
    public List<Category> loadGroups(NewspaperFilter filter, boolean regions) {
        return AppContainer.instance.getCatalog().getItems(filter, regions, false);
    }

    public void reset() {
        synchronized (items) {
            items.clear();
        }
    }
}
