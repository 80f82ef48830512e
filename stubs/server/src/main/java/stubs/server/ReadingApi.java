/*
 * Stand-in for the app's server: what the article pages ask beyond the article itself (issue 6).
 * A premium article (Store's reading block) reaches a reader who may not read it as its title and
 * first paragraph only, flagged "isRestricted", so the article page shows its paywall.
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
        JsonObject title = new JsonObject();
        title.addProperty("role", "title");
        title.addProperty("text", article.title);
        blocks.add(title);
        JsonObject first = new JsonObject();
        first.addProperty("role", "text");
        first.addProperty("text", article.paragraphs.get(0));
        blocks.add(first);
        json.add("blocks", blocks);
        json.addProperty("isRestricted", true);
    }
}
