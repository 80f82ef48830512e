package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsanor.pressreader.android.core.Service;

import app.sync.SyncTask;
import timber.log.Timber;

/**
 * The app's one local database. Each store creates its own tables when it first uses them, so
 * this helper only opens the file; the graph builds one and the static lookups go through it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "offline.db";
    private static final int VERSION = 1;

    // Changes waiting for the next sync, one row per kind and path (an article id, ...).
    private static final String SYNC_TABLE = "sync_tasks";

    private static volatile DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), NAME, null, VERSION);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSyncTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far; tables are created where they are used.
    }

    /**
     * The writable database, or null when it cannot be opened (full or read-only storage); every
     * caller copes with null.
     */
    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Timber.e(e);
            return null;
        }
    }

    /** A raw query on the app's database; null before the database exists or when it fails to open. */
    public static Cursor rawQuery(String sql, String[] args) {
        DatabaseHelper helper = instance;
        SQLiteDatabase db = helper == null ? null : helper.getDatabase();
        return db == null ? null : db.rawQuery(sql, args);
    }

    /**
     * The stored sync rows of this service with the task's kind and path, newest first; null when
     * there is no database.
     */
    public static Cursor query(Service service, SyncTask task) {
        DatabaseHelper helper = instance;
        SQLiteDatabase db = helper == null ? null : helper.getDatabase();
        // A task without a path (an article without an id) has nothing stored.
        if (db == null || service == null || task.getPath() == null) {
            return null;
        }
        createSyncTable(db);
        return db.query(SYNC_TABLE, new String[]{"kind", "path", "payload", "timestamp"},
                "service_id=? AND kind=? AND path=?",
                new String[]{String.valueOf(service.id), String.valueOf(task.getKind()), task.getPath()},
                null, null, "timestamp DESC");
    }

    private static void createSyncTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SYNC_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "service_id INTEGER, kind INTEGER, path TEXT, payload TEXT, timestamp INTEGER)");
    }
}
