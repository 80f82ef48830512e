package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import lq.Article;

/**
 * The bookmarks of one collection, paged by offset. A collection shown whole (CollectionFeed)
 * turns paging off.
 */
public class CollectionFeedDataSource extends FeedDataSource {

    public static final int PAGE_SIZE = 20;

    // The user whose collection this is; it names the source's cache.
    public final String name;
    public final Collection collection;
    public final boolean unionOrder;
    public final boolean userOrder;

    public int offset;
    // Set by a page shorter than PAGE_SIZE, or by the one page of a collection shown whole.
    public boolean exhausted;

    public CollectionFeedDataSource(Service service, String name, Collection collection, boolean unionOrder, boolean userOrder) {
        super(service);
        this.name = name;
        this.collection = collection;
        this.unionOrder = unionOrder;
        this.userOrder = userOrder;
    }

    /**
     * False for a collection that comes in one page.
     */
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public Observable<List<Article>> loadPage() {
        if (exhausted) {
            return Observable.just(new ArrayList<>());
        }
        ApiRequest request = new ApiRequest(service, "collections/" + collection.id + "/");
        if (canLoadMore()) {
            request.addParam("limit", String.valueOf(PAGE_SIZE));
            request.addParam("offset", String.valueOf(offset));
        }
        return request.get()
                .subscribeOn(Schedulers.io())
                .flatMap(response -> parseArticles(pageBlocks(response), getRequestParams()))
                .toObservable();
    }

    /**
     * The response holds the collection's bookmarks as feed blocks, under "items" or as a bare
     * array. A page shorter than PAGE_SIZE is the last.
     */
    public JsonArray pageBlocks(JsonElement response) {
        JsonArray blocks;
        if (response.isJsonArray()) {
            blocks = response.getAsJsonArray();
        } else if (response.isJsonObject() && response.getAsJsonObject().has("items")) {
            blocks = response.getAsJsonObject().getAsJsonArray("items");
        } else {
            blocks = new JsonArray();
        }
        offset += blocks.size();
        if (!canLoadMore() || blocks.size() < PAGE_SIZE) {
            exhausted = true;
        }
        return blocks;
    }

    @Override
    public String getFeedName() {
        return "collection";
    }

    @Override
    public boolean isLoaded() {
        return exhausted;
    }

    @Override
    public void resetPaging() {
        offset = 0;
        exhausted = false;
    }
}
