package app.caching;

import android.content.Context;

import com.google.gson.Gson;

import app.di.providers.CacheStore;

/**
 * The graph's response cache: the app's cache store, serialised with the graph's Gson, under the
 * application context. The API client and the sponsor service are built over it.
 */
public final class CacheManager {
    public final Context context;
    public final CacheStore cacheStore;
    public final Gson gson;

    public CacheManager(Context context, CacheStore cacheStore, Gson gson) {
        this.context = context;
        this.cacheStore = cacheStore;
        this.gson = gson;
    }
}
