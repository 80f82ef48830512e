package app.sponsor;

import app.caching.CacheManager;

/** Sponsored-access lookups, cached through the graph's cache manager. */
public final class SponsorService {
    public final CacheManager cacheManager;

    public SponsorService(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
