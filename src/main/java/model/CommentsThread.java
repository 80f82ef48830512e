package model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tq.Comment;

/**
 * The comments of one article, oldest first, with the article's own votes. totalCount is the
 * server's count, which can exceed the comments loaded; deletes lower it in place.
 */
public final class CommentsThread {
    public final List<Comment> comments = new ArrayList<>();
    public final Map<String, Comment> commentsById = new HashMap<>();
    public int totalCount;
    public int likes;
    public int dislikes;
    // The reader's vote on the article: 1 up, -1 down, 0 none.
    public int userVote;

    /** Reads an "items" array and its "count"; a missing count means the items are all. */
    public static CommentsThread fromJson(JsonElement json) {
        CommentsThread thread = new CommentsThread();
        if (json == null || !json.isJsonObject()) {
            return thread;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement items = object.has("items") ? object.get("items") : object.get("Items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    thread.add(new Comment(item.getAsJsonObject()));
                }
            }
        }
        JsonElement count = object.has("count") ? object.get("count") : object.get("Count");
        thread.totalCount = count != null && count.isJsonPrimitive() ? count.getAsInt() : thread.comments.size();
        return thread;
    }

    public void add(Comment comment) {
        comments.add(comment);
        if (comment.id != null) {
            commentsById.put(comment.id, comment);
        }
    }
}
