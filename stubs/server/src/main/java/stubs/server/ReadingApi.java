/*
 * Stand-in for the app's server: what the article pages ask beyond the article itself.
 * A premium article (Store's reading block) reaches a reader who may not read it as its title and
 * first paragraph only, flagged "isRestricted", so the article page shows its paywall. A reader's
 * published post (Store's posts) reads as an article with its author as "source"; a paid one
 * (Store.authorCids) is cut to its first block the same way.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ReadingApi {

    private ReadingApi() {
    }

    /** The article's teaser in place of its text. */
    static void teaser(JsonObject json, Store.Article article) {
        JsonArray blocks = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("type", "text");
        first.addProperty("text", article.paragraphs.get(0));
        blocks.add(first);
        json.add("blocks", blocks);
        json.addProperty("isRestricted", true);
    }

    /** A published post as an article: its title and text blocks, and its author as "source". */
    static JsonObject post(Store store, Store.Post post, Store.Session session) {
        JsonObject content = post.json.getAsJsonObject("content");
        String title = content.has("title") ? content.getAsJsonObject("title").get("text").getAsString() : "";
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(post.articleId));
        json.addProperty("title", title);
        JsonObject source = new JsonObject();
        source.addProperty("userId", String.valueOf(post.accountId));
        for (Store.Account account : store.accounts.values()) {
            if (account.id == post.accountId) {
                source.addProperty("name", account.nickname);
            }
        }
        json.add("source", source);
        JsonArray blocks = new JsonArray();
        boolean whole = store.mayRead(session, post);
        for (com.google.gson.JsonElement element : content.has("blocks") ? content.getAsJsonArray("blocks") : new JsonArray()) {
            if (element.getAsJsonObject().has("text") && (whole || blocks.size() == 0)) {
                JsonObject block = new JsonObject();
                block.addProperty("type", "text");
                block.addProperty("text", element.getAsJsonObject().get("text").getAsString());
                blocks.add(block);
            }
        }
        json.add("blocks", blocks);
        if (!whole) {
            json.addProperty("isRestricted", true);
        }
        json.add("images", new JsonArray());
        return json;
    }
}
