package pageslider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import app.homefeed2.ProfileFeed;
import cards.FeedEndCard;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import lq.Article;

/**
 * Kind 1 turns one page of a profile feed ({"items": [...], "token": next}) into rows and keeps
 * the token of the next page.
 */
public final class FeedMapper implements Function {
    public final int kind;
    public final Object owner;

    public FeedMapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        // A profile's feed or an opinion's: both page the same way.
        app.homefeed2.BaseFeed feed = (app.homefeed2.BaseFeed) owner;
        JsonObject root = ((JsonElement) obj).getAsJsonObject();
        JsonElement items = root.get("items");
        if (items == null || !items.isJsonArray()) {
            return Single.error(new IOException("Something went wrong"));
        }
        JsonArray blocks = items.getAsJsonArray();
        // An empty page ends the feed with its end card.
        if (blocks.size() == 0) {
            feed.exhausted = true;
            ArrayList<Article> cards = new ArrayList<>();
            cards.add(new FeedEndCard());
            return Single.just(cards);
        }
        JsonElement token = root.get("token");
        if (token != null && !token.isJsonNull()) {
            feed.pageToken = token.getAsString();
        }
        return feed.parseArticles(blocks, feed.createRequestParams());
    }
}
