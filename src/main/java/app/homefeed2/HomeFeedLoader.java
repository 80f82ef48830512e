/*
 * Decides where the first home-feed page comes from, given a prior result element.
 * JsonNull.INSTANCE clears both cache files, the saved last token and the provider's in-memory
 * lists, then loads from the network with an empty token. Any other element records pageToken as
 * the provider's last token and marks the provider as loaded from cache. It then reads the cache
 * files on a computation thread through HomeFeedCacheReader into RelatedStoriesMapper. If that
 * stream fails, RetryWithoutTokenHandler takes over.
 */
package app.homefeed2;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import app.di2.AppContainer;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class HomeFeedLoader implements Function {
    public final int page;
    public final boolean reset;

    public final String pageToken;
    public final String query;

    public final HomeFeedProvider loader;

    public HomeFeedLoader(HomeFeedProvider loader, int page, boolean reset, String pageToken, String query) {
        this.loader = loader;
        this.page = page;
        this.reset = reset;
        this.pageToken = pageToken;
        this.query = query;
    }

    @Override
    public Object apply(Object p0) {
        final JsonElement element = (JsonElement) p0;

        final HomeFeedProvider loader = this.loader;
        final int page = this.page;
        final boolean reset = this.reset;
        Observable result;
        // The check is by identity with the shared instance, so ErrorNullMapper's output selects
        // this branch, but a separately created JsonNull would not.
        if (element == JsonNull.INSTANCE) {
            AppContainer.getInstance().context.deleteFile("homefeed_cache");
            AppContainer.getInstance().context.deleteFile("related_stories_cache");
            AppContainer.getInstance().getUserSettings().preferences.edit().putString("last_home_feed_token", "").apply();
            loader.cachedItems.clear();
            loader.cachedRelatedStories.clear();
            result = loader.loadFromNetwork("", page, reset);
        } else {
            loader.lastToken = pageToken;
            loader.loadedFromCache = true;
            HomeFeedCacheReader reader = new HomeFeedCacheReader();
            Single<JsonElement> cached = Single.fromCallable(reader).subscribeOn(Schedulers.computation());
            RelatedStoriesMapper mapper = new RelatedStoriesMapper(loader, page);
            Observable stream = cached.flatMapObservable(mapper);
            RetryWithoutTokenHandler fallback = new RetryWithoutTokenHandler(loader, page, query, reset);
            result = stream.onErrorResumeNext(fallback);
        }
        return result;
    }
}
