/*
 * Shared mapper whose behaviour depends on kind. Kind 0 handles a page of similar stories for a
 * SimilarStoriesFeed. An empty "Items" array marks the feed exhausted and yields just a
 * FeedEndCard. A non-empty one advances the feed's offset and parses the articles, adding the
 * source article on the first page. A missing or non-array "Items" fails with an IOException. Any
 * other kind passes the input to owner as a Kotlin Function1.
 */
package app.homefeed2;

import lq.Article;
import cards.FeedEndCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.util.ArrayList;

public final class PagedItemsMapper implements Function {
    public final Object owner;
    public final int kind;

    public PagedItemsMapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object apply(Object p0) {
        switch (kind) {
            case 0:
                SimilarStoriesFeed feed = (SimilarStoriesFeed) owner;
                JsonElement element = (JsonElement) p0;

                JsonObject object = element.getAsJsonObject();
                if (object.has("Items")) {
                    JsonElement child = object.get("Items");
                    if (child.isJsonArray()) {
                        JsonArray items = child.getAsJsonArray();
                        int count = items.size();
                        if (count == 0) {
                            feed.exhausted = true;
                            ArrayList<Article> cards = new ArrayList<>();
                            cards.add(new FeedEndCard());
                            return Single.just(cards);
                        } else {
                            int previousOffset = feed.offset;
                            // Only the page fetched at offset 0 gets the current article
                            // prepended.
                            boolean flag = previousOffset == 0;
                            // For example, 20 items at offset 0 move the offset to 21, and 20 more
                            // move it to 42.
                            feed.offset += (items.size() + 1);
                            return feed.parseArticles(items, feed.createRequestParams())
                                    .doOnSuccess(new PrependCurrentArticle(feed, flag));
                        }
                    }
                }
                return Single.error(new IOException("Something went wrong"));
            default:
                // Here owner must be a one-argument function.
                return ((Function1) owner).invoke(p0);
        }
    }
}
