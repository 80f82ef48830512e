package app.offline;

import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.sync.ArticleQuery;
import app.sync.SyncTask;
import app.sync.SyncTaskFour;

/**
 * Turns a stored row of the sync table (columns kind, path, payload, timestamp) back into the
 * task of the given kind.
 */
public final class ActionCursorMapper {

    private ActionCursorMapper() {
    }

    public static SyncTask fromCursor(int kind, Cursor cursor) {
        if (kind != 4) {
            return new ArticleQuery(cursor);
        }
        SyncTaskFour task = new SyncTaskFour(kind);
        task.value = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        String json = cursor.getString(cursor.getColumnIndexOrThrow("payload"));
        // A row without a payload counts under the empty article id.
        task.payload = json == null ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        task.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        return task;
    }
}
