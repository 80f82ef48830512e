package app.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's offline database: the catalogue, the library and the reading data. The classes that
 * own a table create it when they first need it (CREATE TABLE IF NOT EXISTS), so this helper
 * creates none itself and has no upgrades to run.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    static final String NAME = "offline.db";
    static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The database opened for writing; SQLiteOpenHelper keeps one connection open. */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }
}
