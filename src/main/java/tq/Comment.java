package tq;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import profile.UserProfile;

/**
 * A reader's comment on an article, with its votes. The vote counts change in place when the
 * reader votes, so a shown comment is redrawn from the same object.
 */
public class Comment {

    public String id;
    // Id the server's direct links name the comment by.
    public String linkId;
    public UserProfile author;
    public String text;
    // Milliseconds since the epoch.
    public long createdAt;
    // Written by the current reader, who may delete it.
    public boolean isMine;

    public int likes;
    public int dislikes;
    // The reader's own vote: 1 up, -1 down, 0 none.
    public int userVote;

    /**
     * Server objects come with both lowercase and capitalized keys, so both are accepted.
     */
    public Comment(JsonObject json) {
        id = getString(json, "id");
        linkId = getString(json, "linkId");
        text = getString(json, "text");
        JsonElement created = get(json, "createdAt");
        createdAt = created != null && created.isJsonPrimitive() ? created.getAsLong() : 0L;
        JsonElement mine = get(json, "isMine");
        isMine = mine != null && mine.isJsonPrimitive() && mine.getAsBoolean();
        likes = getInt(json, "likes");
        dislikes = getInt(json, "dislikes");
        userVote = getInt(json, "userVote");
        JsonElement authorJson = get(json, "author");
        if (authorJson != null && authorJson.isJsonObject()) {
            author = new UserProfile(authorJson);
        }
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) {
            element = json.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        }
        return element == null || element.isJsonNull() ? null : element;
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int getInt(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }
}
