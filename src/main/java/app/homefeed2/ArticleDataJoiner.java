/*
 * Fills in missing article data for a page of home-feed items from a server response, then caches
 * and returns that page. apply indexes the response's "Articles" array by each asset's "Id". It
 * then attaches the matching asset to each item of type 1 whose "data" is absent or JSON null,
 * looking it up by the item's "id". The items array is changed in place, so the cached array and
 * the returned array are the same object.
 */
package app.homefeed2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.functions.Function;

import java.util.HashMap;

public final class ArticleDataJoiner implements Function {
    public final JsonArray items;
    public final HomeFeedProvider cache;
    public final int pageIndex;

    public ArticleDataJoiner(HomeFeedProvider cache, JsonArray items, int pageIndex) {
        this.cache = cache;
        this.items = items;
        this.pageIndex = pageIndex;
    }

    @Override
    public Object apply(Object o) {
        JsonObject obj = ((JsonElement) o).getAsJsonObject();

        HomeFeedProvider cache = this.cache;
        JsonArray items = this.items;

        final JsonElement articles = obj.get("Articles");
        // A non-array or empty "Articles" value skips the join, and the items are still cached
        // unchanged below.
        if (articles.isJsonArray()) {
            final JsonArray assets = articles.getAsJsonArray();
            if (assets.size() > 0) {
                // An asset with a repeated Id replaces the earlier one in the map.
                final HashMap<String, JsonElement> assetMap = new HashMap<>(assets.size());
                for (JsonElement asset : assets) {
                    JsonObject o2 = asset.getAsJsonObject();
                    assetMap.put(o2.get("Id").getAsString(), asset);
                }

                for (JsonElement item : items) {
                    JsonObject o2 = item.getAsJsonObject();
                    String id = o2.get("id").getAsString();
                    int type = o2.get("type").getAsInt();
                    JsonElement data = o2.get("data");

                    boolean data_is_not_json_null = data != null && !data.isJsonNull();

                    // Items that already have data keep it; e.g. an item {id:"a", type:1,
                    // data:null} gets the asset whose Id is "a", while a type 2 item is never
                    // filled.
                    if (type == 1 && !data_is_not_json_null && assetMap.containsKey(id)) {
                        o2.add("data", assetMap.get(id));
                    }
                }
            }
        }

        // The page is saved under pageIndex with a final argument of 0, whether or not any item
        // was filled.
        cache.saveToCache(items, pageIndex, 0);
        return items;
    }
}
