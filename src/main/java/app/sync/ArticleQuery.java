package app.sync;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A pending change to one article kept for the next sync, such as the reader's vote (kind 0).
 * Built with the article's query id to look a stored one up, or from a stored row.
 */
public final class ArticleQuery extends SyncTask {

    public final String articleId;
    public final int kind;

    public ArticleQuery(String articleId, int kind) {
        this.articleId = articleId;
        this.kind = kind;
    }

    /**
     * From a row of the sync table (columns kind, path, payload, timestamp); a row without a
     * payload gets an empty one.
     */
    public ArticleQuery(Cursor cursor) {
        this.kind = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
        this.articleId = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        String json = cursor.getString(cursor.getColumnIndexOrThrow("payload"));
        this.payload = json == null ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        this.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
    }

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public String getPath() {
        return articleId;
    }
}
