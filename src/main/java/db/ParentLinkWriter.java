package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Links a title to the titles it is a supplement or edition of, one row per parent, so a parent's
 * page can list its children.
 */
public final class ParentLinkWriter {

    static final String TABLE = "newspaper_parents";

    private ParentLinkWriter() {
    }

    public static void save(SQLiteDatabase db, String cid, long serviceId, List<String> parentCids) {
        // The title's earlier links go first, so a parent dropped from the catalogue is unlinked.
        db.delete(TABLE, "cid=? AND service_id=?", new String[]{cid, String.valueOf(serviceId)});
        ContentValues values = new ContentValues();
        for (String parentCid : parentCids) {
            values.clear();
            values.put("cid", cid);
            values.put("parent_cid", parentCid);
            values.put("service_id", serviceId);
            db.insert(TABLE, null, values);
        }
    }
}
