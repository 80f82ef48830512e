/*
 * When subscribed, writes a home feed page to the home feed cache, then hands the same array on
 * for parsing.
 */
package app.homefeed2;

import com.google.gson.JsonArray;

import java.util.concurrent.Callable;

public final class CacheWriteTask implements Callable {
    public final HomeFeedProvider homeFeedProvider;
    public final JsonArray array;
    /**
     * HomeFeedPageMapper fills this with the load direction, which writeCache uses to order the
     * page against the saved items.
     */
    public final int page;

    public CacheWriteTask(HomeFeedProvider provider, JsonArray array, int page) {
        this.homeFeedProvider = provider;
        this.array = array;
        this.page = page;
    }

    @Override
    public final Object call() {
        JsonArray array = this.array;
        homeFeedProvider.saveToCache(array, page, 0);
        return array;
    }
}
