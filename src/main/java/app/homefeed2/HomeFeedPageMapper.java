/*
 * Turns one home feed response into feed rows for HomeFeedProvider. It updates the paging tokens
 * from "meta", then either writes the page to the cache straight away or first fetches the
 * articles sent without data, and hands the page to HomeFeedParser. An empty page becomes a
 * LoadingItem row instead. Direction 1 is the load after lastToken and -1 the load before
 * firstToken, as HomeFeedProvider passes them.
 */
package app.homefeed2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.ArrayList;
import java.util.HashSet;

import app.blocks.ContentBlockParser;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import feed.ContinueReadingModel;
import app.feeditems.LoadingItem;

public final class HomeFeedPageMapper implements io.reactivex.functions.Function {
    public final HomeFeedProvider homeFeedProvider;
    public final int direction;

    public HomeFeedPageMapper(HomeFeedProvider provider, int direction) {
        this.homeFeedProvider = provider;
        this.direction = direction;
    }

    @Override
    public final Object apply(Object obj) {
        JsonElement element = (JsonElement) obj;
        HomeFeedProvider provider = this.homeFeedProvider;
        // sourceId is cleared once any page arrives, so later requests are made without it.
        provider.sourceId = null;
        JsonObject root = element.getAsJsonObject();
        JsonObject meta = root.getAsJsonObject("meta");
        String firstToken = provider.firstToken;
        int direction = this.direction;
        // firstToken moves only when none is held or a -1 load ran; lastToken moves only when none
        // is held or a 1 load ran. A first load with direction 1 sets both; a later -1 load leaves
        // lastToken as it is.
        if ((firstToken == null || direction == -1) && meta.has("firstToken") && !meta.get("firstToken").isJsonNull()) {
            provider.firstToken = meta.get("firstToken").getAsString();
        }
        if ((provider.lastToken == null || direction == 1) && meta.has("lastToken") && !meta.get("lastToken").isJsonNull()) {
            provider.lastToken = meta.get("lastToken").getAsString();
            AppSettings settings = AppContainer.getInstance().getAppSettings();
            String lastToken = provider.lastToken;
            // The persisted lastToken is what load reads to resume when the provider holds no
            // items yet.
            settings.preferences.edit().putString("last_home_feed_token", lastToken).apply();
        }
        JsonArray items = root.getAsJsonArray("items");
        io.reactivex.Observable result;
        if (items.size() > 0) {
            // articles delivered without their data still have to be fetched by id
            HashSet<String> missingIds = new HashSet<>();
            for (JsonElement item : items) {
                JsonObject itemObject = item.getAsJsonObject();
                String id = itemObject.get("id").getAsString();
                if (itemObject.get("type").getAsInt() == 1
                        && (itemObject.get("data") == null || itemObject.get("data").isJsonNull())) {
                    // The set keeps each missing id once, even if the page repeats it.
                    missingIds.add(id);
                }
            }
            io.reactivex.Single source;
            // With nothing missing, the page goes straight to the cache. Otherwise the missing
            // articles are loaded first and ArticleDataJoiner combines them with the page.
            if (missingIds.size() == 0) {
                CacheWriteTask cacheWriteTask = new CacheWriteTask(provider, items, direction);
                source = new io.reactivex.internal.operators.single.SingleFromCallable<>(cacheWriteTask);
            } else {
                io.reactivex.Single articles = provider.loadArticles(missingIds, provider.createRequestParams()).observeOn(io.reactivex.schedulers.Schedulers.computation());
                ArticleDataJoiner articlesMapper = new ArticleDataJoiner(provider, items, direction);
                source = new io.reactivex.internal.operators.single.SingleMap<>(articles, articlesMapper);
            }
            ContentBlockParser parser = new ContentBlockParser();
            HomeFeedParser itemsMapper = new HomeFeedParser(provider, direction, parser);
            result = new io.reactivex.internal.operators.single.SingleMap<>(source, itemsMapper).toObservable();
        } else {
            // An empty page after lastToken means the end of the feed; an empty page before
            // firstToken does not.
            if (direction == 1) {
                provider.endReached = true;
            }
            ArrayList list = new ArrayList<>();
            HomeFeedSection section = provider.otherSection;
            if (section != null) {
                int type = section.type;
                // Only these section types add a ContinueReadingModel row above the LoadingItem.
                if (type == 7 || type == 6 || type == 4 || type == 0) {
                    list.add(new ContinueReadingModel(section));
                }
            }
            list.add(new LoadingItem());
            result = io.reactivex.Observable.just(list);
        }
        return result;
    }
}
