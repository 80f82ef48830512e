package app.client;

import app.caching.CacheManager;

/** The books API client; it answers from the graph's cache manager. */
public final class ApiClient {
    public final CacheManager cacheManager;

    public ApiClient(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
