/*
 * Drives the home top news feed. Pages are fetched by token in two directions: loadPage continues
 * after lastToken with direction 1, and loadNewer goes before firstToken with -1.
 * HomeFeedPageMapper updates the tokens, the end flag and the cache file from each response.
 * Offline, the cached feed is served instead and the provider is marked refreshed. On a provider
 * with no items and a persisted token, the first load resumes from that token through
 * HomeFeedLoader.
 */
package app.homefeed2;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.api.HomeFeedRequests;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.di2.ComponentHolder;
import lq.Article;
import layout.ArticlePreviewLayoutManager;
import session.CurrentSession;
import files.FileUtils;

public final class HomeFeedProvider extends AbstractFeedProvider {
    /**
     * Read by HomeFeedImagePrefetch; nothing in this class assigns it.
     */
    public ArticlePreviewLayoutManager cacheStore;
    public boolean endReached;
    public HomeFeedSection extraSection;
    public String firstToken;
    public HomeFeedSection homeSection;
    public String lastToken;
    public HomeFeedSection otherSection;
    public boolean refreshed;
    /**
     * Sent with each request until HomeFeedPageMapper clears it on the first page received.
     */
    public String sourceId;
    // The home feed's settings as the flow list last handed them on (HomeFeedEvent).
    public app.main.shared.core.data.events.HomeFeedEvent.Settings settings;
    // The topic the top news list was at when it reloaded translated, and the one it shows.
    public String anchorTopicId;
    public String selectedTopicId;

    public HomeFeedProvider(String sourceId) {
        super(CurrentSession.getService());
        this.sourceId = sourceId;
        AppContainer.getInstance();
        ComponentHolder.component.injectArticleHeader(this);
    }

    // Direction 1 appends the new items after the cached ones, any other direction puts them first.
    public static void writeCache(JsonArray array, int direction, int cacheType) throws IOException {
        String fileName;
        // Cache type 0 is the home feed file; any other value is the related stories file.
        if (cacheType == 0) {
            fileName = "homefeed_cache";
        } else {
            fileName = "related_stories_cache";
        }
        JsonArray cache = new JsonArray();
        FileInputStream fis = null;
        try {
            // A missing or unreadable file is only logged, and the cache then holds just the new
            // array.
            fis = AppContainer.getInstance().context.openFileInput(fileName);
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        if (fis != null) {
            JsonArray data = new JsonParser().parse(FileUtils.readStream(fis).toString()).getAsJsonArray();
            // Both branches join saved and new items into cache: with saved [a, b] and new [c],
            // the file becomes [a, b, c] for direction 1 and [c, a, b] otherwise.
            if (direction == 1) {
                data.addAll(array);
            } else {
                cache = new JsonArray();
                cache.addAll(array);
            }
            cache.addAll(data);
        } else {
            cache.addAll(array);
        }
        // Mode 0 replaces the file with the merged array.
        FileOutputStream out = AppContainer.getInstance().context.openFileOutput(fileName, 0);
        out.write(cache.toString().getBytes());
        out.close();
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadPage() {
        return load(this.lastToken, 1, false);
    }

    @Override
    public final HashMap<String, String> createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("comment", "LatestByAll");
        return params;
    }

    @Override
    public final String getFeedName() {
        return "topnews";
    }

    @Override
    public final boolean isLoaded() {
        // Reads as (offline and refreshed) or endReached: the feed counts as fully loaded once the
        // cache has been served offline or the server has run out of older items.
        return !NetworkUtils.isNetworkConnected() && this.refreshed || this.endReached;
    }

    @Override
    public final io.reactivex.Observable<List<Article>> withItems(List<Article> items) {
        return super.withItems(items).flatMap(new FilteredListMapper(this, items));
    }

    @Override
    public final void saveToCache(JsonArray jsonArray, int direction, int cacheType) {
        try {
            // Only IOException is caught here; an error from parsing the saved file reaches the
            // caller.
            writeCache(jsonArray, direction, cacheType);
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
    }

    @Override
    public final void reset() {
        // Unlike refresh, this leaves the base class's state, refreshed, sourceId and the
        // persisted token as they are.
        this.endReached = false;
        this.firstToken = null;
        this.lastToken = null;
        this.homeSection = null;
        this.otherSection = null;
        this.extraSection = null;
    }

    /** Starts the feed over from its first page: no rows, no tokens. */
    public final void refresh() {
        super.reset();
        reset();
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadNewer() {
        return load(this.firstToken, -1, false);
    }

    public final io.reactivex.Observable load(String token, int direction, boolean startOver) {
        if (!NetworkUtils.isNetworkConnected()) {
            // offline: serve the cached feed
            return new io.reactivex.internal.operators.mixed.SingleFlatMapObservable<>(new io.reactivex.internal.operators.single.SingleFromCallable<>(new HomeFeedCacheReader()).observeOn(io.reactivex.schedulers.Schedulers.computation()), new RelatedStoriesMapper(this, direction));
        }
        // The stored token is tried only while no items are held.
        if (this.items.isEmpty()) {
            String storedToken = AppContainer.getInstance().getAppSettings().preferences.getString("last_home_feed_token", null);
            if (storedToken != null) {
                // This request passes 0 where loadFromNetwork passes 20, and an error is handed to
                // ErrorNullMapper. HomeFeedLoader receives both the stored token and the caller's
                // token.
                return new io.reactivex.internal.operators.mixed.SingleFlatMapObservable<>(
                        new io.reactivex.internal.operators.single.SingleOnErrorReturn<>(HomeFeedRequests.homeFeedItemsRequest(storedToken, direction, this.sourceId, startOver, 0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()), new ErrorNullMapper(), null),
                        new HomeFeedLoader(this, direction, startOver, storedToken, token));
            }
        }
        return loadFromNetwork(token, direction, startOver);
    }

    public final io.reactivex.internal.operators.observable.ObservableOnErrorReturn loadFromNetwork(String token, int direction, boolean startOver) {
        // The request runs on the io scheduler and is parsed on the computation scheduler. Any
        // error in the chain, parsing included, becomes HomeFeedErrorHandler's LoadingItem row.
        return new io.reactivex.internal.operators.observable.ObservableOnErrorReturn<>(
                new io.reactivex.internal.operators.mixed.SingleFlatMapObservable<>(
                        HomeFeedRequests.homeFeedItemsRequest(token, direction, this.sourceId, startOver, 20).hide().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()),
                        new HomeFeedPageMapper(this, direction)),
                new HomeFeedErrorHandler(this, direction));
    }
}
