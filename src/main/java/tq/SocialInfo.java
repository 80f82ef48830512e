package tq;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the reader's network did with an article, shown on its feed card: the reader's own
 * comment, another reader's comment, or only that the reader voted.
 */
public class SocialInfo {

    public boolean voted;
    public Comment ownComment;
    public Comment otherComment;

    public SocialInfo() {
    }

    /**
     * From an article's SocialInfo object: "vote" (non-zero when the reader voted) and "comments",
     * the first of which is shown; "own" tells whether it is the reader's own.
     */
    public SocialInfo(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        JsonElement vote = get(json, "vote");
        voted = vote != null && vote.isJsonPrimitive() && vote.getAsInt() != 0;
        JsonElement comments = get(json, "comments");
        if (comments != null && comments.isJsonArray()) {
            JsonArray list = comments.getAsJsonArray();
            if (list.size() > 0 && list.get(0).isJsonObject()) {
                JsonObject first = list.get(0).getAsJsonObject();
                JsonElement own = get(first, "own");
                Comment comment = new Comment(first);
                if (own != null && own.isJsonPrimitive() && own.getAsBoolean()) {
                    ownComment = comment;
                } else {
                    otherComment = comment;
                }
            }
        }
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) {
            element = json.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        }
        return element == null || element.isJsonNull() ? null : element;
    }
}
