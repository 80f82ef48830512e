/*
 * RxJava mapping function whose behaviour is picked by kind. Kinds 0 and 1 apply a stored Kotlin
 * Function1 and cast the result to a List or an ArticleGroup. Any other kind parses a feed-page
 * JSON for a MonitorFeedProvider. The context must match the kind, a Function1 for 0 and 1 and a
 * MonitorFeedProvider otherwise, or the cast in apply fails.
 */
package app.feed.flow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import app.homefeed2.MonitorFeedProvider;

import ko.ArticleGroup;

import lq.ArticleItem;

import io.reactivex.Single;

import u9.InvocationHelper;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ArticlesMapper implements Function {
    public final int kind;
    public final Object context;

    public ArticlesMapper(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        int i = kind;
        Object obj2 = context;
        switch (i) {
            case 0:
                // InvocationHelper receives the function and the input with their parameter names;
                // the result is cast to List for kind 0.
                List items = (List) InvocationHelper.invoke((Function1) obj2, "$tmp0", obj, "p0", obj);
                return items;
            case 1:
                ArticleGroup group = (ArticleGroup) InvocationHelper.invoke((Function1) obj2, "$tmp0", obj, "p0", obj);
                return group;
            default:
                MonitorFeedProvider monitorFeedProvider = (MonitorFeedProvider) obj2;
                JsonElement file = (JsonElement) obj;
                JsonObject asJsonObject = file.getAsJsonObject();
                // Only an object whose Articles member is a JSON array is parsed; a missing or
                // non-array Articles ends in the IOException error below.
                if (asJsonObject.has("Articles")) {
                    JsonElement jsonElement = asJsonObject.get("Articles");
                    if (jsonElement.isJsonArray()) {
                        JsonArray asJsonArray = jsonElement.getAsJsonArray();
                        // An empty Articles array marks the provider exhausted and yields a
                        // one-element list holding a blank ArticleItem, not an empty list.
                        if (asJsonArray.size() == 0) {
                            monitorFeedProvider.exhausted = true;
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(new ArticleItem());
                            return Single.just(arrayList);
                        }
                        // The response's Token is stored as the provider's page token before the
                        // articles are parsed.
                        monitorFeedProvider.pageToken = asJsonObject.get("Token").getAsString();
                        // Parsing uses the provider's current request parameters, and its result
                        // is returned as is.
                        return monitorFeedProvider.parseArticles(asJsonArray, monitorFeedProvider.getRequestParams());
                    }
                }
                // Malformed responses become an error Single rather than a thrown exception.
                return Single.error(new IOException("Something went wrong"));
        }
    }
}
