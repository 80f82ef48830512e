/*
 * Returns the category list for the current CacheRegistry filter. The list is loaded through the
 * registry's loader and stored when the cached entry is missing or empty. All of this holds the
 * entries' lock, and the caller gets a copy of the list.
 */
package app.publications2;

import app.catalog.Category;
import newspapers.CacheRegistry;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NewspaperListLoader implements Callable<List<Category>> {
    @Override
    public List<Category> call() {
        CacheRegistry cache = CacheRegistry.getInstance();
        synchronized (cache.entries) {
            List<Category> data = cache.entries.get(CacheRegistry.filter);
            if (data == null || data.isEmpty()) {
                data = cache.getLoader().getItems(CacheRegistry.filter, false, false);
                try {
                    cache.entries.put(CacheRegistry.filter, data);
                } catch (IllegalStateException e) {
                    Logger2.log(e);
                    cache.entries.remove(CacheRegistry.filter);
                }
            }
            return new ArrayList<>(data);
        }
    }
}
