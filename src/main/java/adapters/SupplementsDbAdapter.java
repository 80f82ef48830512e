package adapters;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Which supplements belong to which publication, per service, as the titles view lists them.
 * Rows mirror newspaper_edition's (cid, parent_cid, service_id), so the catalogue's tables are
 * cleared and refilled the same way when a service's catalogue is synced again.
 */
public final class SupplementsDbAdapter {

    static final String TABLE = "newspaper_supplements";

    private SupplementsDbAdapter() {
    }

    public static void insert(SQLiteDatabase db, long serviceId, String parentCid, String cid) {
        ContentValues values = new ContentValues();
        values.put("service_id", serviceId);
        values.put("parent_cid", parentCid);
        values.put("cid", cid);
        db.insert(TABLE, null, values);
    }

    public static void deleteForService(long serviceId, SQLiteDatabase db) {
        db.delete(TABLE, "service_id=?", new String[]{String.valueOf(serviceId)});
    }
}
