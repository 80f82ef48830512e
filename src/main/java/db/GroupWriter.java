package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.DownloadInfo;

/**
 * Writes a catalogue group (the "groups" element of the catalogue XML) to newspaper_group, one
 * row per title of the group, so the titles of a group can be listed under its name.
 */
public final class GroupWriter {

    static final String TABLE = "newspaper_group";

    private GroupWriter() {
    }

    public static void save(SQLiteDatabase db, DownloadInfo group) {
        ContentValues values = new ContentValues();
        for (String cid : group.tags) {
            values.clear();
            // The catalogue update keeps the group's service id in timestamp.
            values.put("service_id", group.timestamp);
            values.put("cid", cid);
            values.put("name", group.name);
            db.insert(TABLE, null, values);
        }
    }
}
