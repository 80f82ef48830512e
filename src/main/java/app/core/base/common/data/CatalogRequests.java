/*
 * Holds a blocking catalogue search that callers run off the main thread. SuggestionsCall trims
 * its query and returns an empty list for a null or blank one. Otherwise it asks the app
 * container's catalogue for matching newspapers and collects up to ten distinct display names in
 * arrival order.
 */
package app.core.base.common.data;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.di2.AppContainer;

/** Catalogue requests the older store screens run off the main thread. */
public final class CatalogRequests {

    private CatalogRequests() {
    }

    /** Names of titles of the catalogue that match the query, offered when a list has no more filters. */
    public static class SuggestionsCall implements Callable<List<String>> {
        static final int LIMIT = 10;
        public final String query;

        public SuggestionsCall(String query) {
            this.query = query;
        }

        @Override
        public List<String> call() {
            // The LinkedHashSet drops repeated names while keeping first-seen order.
            Set<String> names = new LinkedHashSet<>();
            String text = query != null ? query.trim() : "";
            if (text.isEmpty()) {
                return new ArrayList<>(names);
            }
            NewspaperFilter filter = new NewspaperFilter();
            filter.searchText = text;
            // blockingGet waits for the catalogue query to finish, so call() blocks its thread
            // until the answer arrives.
            for (CatalogEntry entry : AppContainer.instance.getCatalog().getNewspapers(filter).blockingGet()) {
                // The title is preferred and the name is the fallback; an entry with neither is
                // skipped.
                String name = entry.title != null ? entry.title : entry.name;
                if (name != null) {
                    names.add(name);
                }
                // The size is checked after each add and duplicates do not grow it, so the loop
                // stops at ten distinct names even when more entries match.
                if (names.size() >= LIMIT) {
                    break;
                }
            }
            return new ArrayList<>(names);
        }
    }
}
