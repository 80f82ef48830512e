/*
 * Turns one article JSON object into an Article by setting the id, key, region and slug, handing
 * the whole object to applyJson, and then setting the comment and similar-story counts from nested
 * objects and the vote counts. Each field is looked up under a lowercase name and then a
 * capitalised one. A missing or non-primitive value leaves a string null and a number 0.
 */
package articles;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.issue.Article;

/**
 * Builds an article from the server's article JSON (a feed block's data, a GetItems entry). Keys
 * come in both casings, so both are read.
 */
public final class ArticleFactory {

    private ArticleFactory() {
    }

    public static Article fromJson(JsonObject json) {
        Article article = new Article();
        article.id = getString(json, "id", "Id");
        String key = getString(json, "key", "Key");
        // Feed articles are known by their id alone.
        article.key = key != null ? key : article.id;
        article.regionId = getString(json, "regionId", "RegionId");
        article.slug = getString(json, "slug", "Slug");
        article.applyJson(json);
        // The counts and votes are set after applyJson, so these assignments are the values the
        // article ends up with.
        JsonElement comments = get(json, "comments", "Comments");
        // Counts sit one level down: {"Comments":{"Count":5}} gives commentCount 5. A missing or
        // non-object value leaves the field as it was.
        if (comments != null && comments.isJsonObject()) {
            article.commentCount = getInt(comments.getAsJsonObject(), "count", "Count");
        }
        JsonElement similars = get(json, "similars", "Similars");
        if (similars != null && similars.isJsonObject()) {
            article.similarStoriesCount = getInt(similars.getAsJsonObject(), "count", "Count");
        }
        article.upVotes = getInt(json, "upVotes", "UpVotes");
        article.downVotes = getInt(json, "downVotes", "DownVotes");
        article.userVote = getInt(json, "userVote", "UserVote");
        return article;
    }

    /**
     * The first name whose value is present and not JSON null wins, so {"id":null,"Id":"a1"}
     * yields "a1".
     */
    private static JsonElement get(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(name);
            if (element != null && !element.isJsonNull()) {
                return element;
            }
        }
        return null;
    }

    private static String getString(JsonObject json, String... names) {
        JsonElement element = get(json, names);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int getInt(JsonObject json, String... names) {
        JsonElement element = get(json, names);
        // A primitive that is not a number, such as "abc", throws here, and ArticleItemsMapper
        // catches and logs that.
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }
}
