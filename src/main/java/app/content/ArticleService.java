package app.content;

import app.caching.CacheManager;

/** Article content requests, answered through the graph's cache manager. */
public final class ArticleService {
    public final CacheManager cacheManager;

    public ArticleService(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
