package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger2;

/**
 * Queries on the app's SQLite stores. A failed query is logged and answers null, which every
 * caller checks, so a missing table or column never reaches the screens as a crash.
 */
public class Database {

    // Subclassed by the table helpers (pagedb.PageDatabase), which add only static queries.
    protected Database() {
    }

    public static Cursor query(SQLiteDatabase database, String table, String[] columns,
                               String selection, String[] selectionArgs, String orderBy) {
        if (database == null) {
            return null;
        }
        try {
            return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception ex) {
            Logger2.log(ex);
            return null;
        }
    }
}
