package collections;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * The reader's collections as the server holds them, for the article popup's collection step
 * (LoadArticleTask): the whole list, and the ones an article is filed under. CollectionRepository
 * keeps the local copy.
 */
public final class CollectionsRepository {

    /**
     * The collections holding the article, as {"collections": [ids]} (what SmartPopupWindow's
     * updatePageSets reads): articles/GetItems with viewType bookmarks answers each article's
     * collection ids under "bookmarks".
     */
    public static Single<JsonElement> getArticleCollections(Service service, String articleId) {
        ApiRequest request = new ApiRequest(service, "articles/GetItems");
        request.addParam("articles", articleId);
        request.addParam("viewType", "bookmarks");
        return request.get().map(CollectionsRepository::articleCollections);
    }

    /** The account's collections, as the server lists them. */
    public Single<JsonElement> getCollections(Service service) {
        return new ApiRequest(service, "collections/").get();
    }

    private static JsonElement articleCollections(JsonElement json) {
        JsonArray ids = new JsonArray();
        JsonArray articles = json.isJsonObject() && json.getAsJsonObject().has("Articles")
                ? json.getAsJsonObject().getAsJsonArray("Articles") : new JsonArray();
        for (JsonElement article : articles) {
            JsonElement bookmarks = article.isJsonObject() ? article.getAsJsonObject().get("bookmarks") : null;
            if (bookmarks != null && bookmarks.isJsonArray()) {
                ids.addAll(bookmarks.getAsJsonArray());
            }
        }
        JsonObject result = new JsonObject();
        result.add("collections", ids);
        return result;
    }
}
