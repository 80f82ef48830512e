package app.profile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import app.homefeed2.CategoryFeedProvider;
import cards.FeedEndCard;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import lq.Article;

/**
 * Kind 1 turns one page of a category feed ({"items": [...]}) into rows and moves the
 * provider's offset past it.
 */
public final class FeedItemsMapper implements Function {
    public final int kind;
    public final Object owner;

    public FeedItemsMapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        CategoryFeedProvider provider = (CategoryFeedProvider) owner;
        JsonObject root = ((JsonElement) obj).getAsJsonObject();
        JsonElement items = root.get("items");
        if (items == null || !items.isJsonArray()) {
            return Single.error(new IOException("Something went wrong"));
        }
        JsonArray blocks = items.getAsJsonArray();
        // An empty page is the end of the category: the feed stops and shows its end card.
        if (blocks.size() == 0) {
            provider.exhausted = true;
            ArrayList<Article> cards = new ArrayList<>();
            cards.add(new FeedEndCard());
            return Single.just(cards);
        }
        // The offset moves here, before the rows are added, so onItemsLoaded sees it caught up.
        provider.offset += blocks.size();
        return provider.parseArticles(blocks, provider.createRequestParams());
    }
}
