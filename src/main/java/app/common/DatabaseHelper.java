package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsanor.pressreader.android.core.Service;

import app.sync.SyncTask;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

/**
 * The app's one local database. Each store creates its own tables when it first uses them, so
 * this helper only opens the file; the graph builds one and the static lookups go through it.
 * The catalogue's tables (publications, countries, categories, groups, editions, bundles),
 * library books, downloaded article texts and reading statistics' batches are created with the
 * file: the first commit reads and writes them but ships no schema, so their columns are the ones
 * its readers and writers name.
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

    /** Emits after a writer changed the catalogue, so lists built from it reload. */
    public final PublishSubject<Object> changes = PublishSubject.create();

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSyncTable(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS newspapers ("
                + "service_id INTEGER NOT NULL, cid TEXT NOT NULL, id TEXT, title TEXT, name TEXT, "
                + "slug TEXT, type TEXT, issue_code TEXT, parent_cid TEXT, country_iso TEXT, "
                + "language_iso TEXT, date_latest INTEGER, date_activated INTEGER, issue_version INTEGER, "
                + "expunge_version TEXT, layout_version INTEGER, radio_disabled INTEGER, "
                + "preview_width INTEGER, preview_height INTEGER, sort_order INTEGER, "
                + "supplement_order INTEGER, UNIQUE(service_id, cid))");
        db.execSQL("CREATE TABLE IF NOT EXISTS countries (service_id INTEGER, iso_code TEXT, name TEXT, "
                + "news_count INTEGER, UNIQUE(service_id, iso_code))");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspapers_to_countries (newspaper_service_id INTEGER, "
                + "cid TEXT, iso_code TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (service_id INTEGER, id TEXT, name TEXT, "
                + "display_name TEXT, slug TEXT, parent_name TEXT, category_order INTEGER, "
                + "UNIQUE(service_id, name))");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspapers_to_categories (service_id INTEGER, "
                + "category_name TEXT, order_num INTEGER, cid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspaper_group (service_id INTEGER, cid TEXT, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspaper_edition (service_id INTEGER, cid TEXT, "
                + "parent_cid TEXT, order_num INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspaper_supplements (service_id INTEGER, parent_cid TEXT, "
                + "cid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspaper_parents (service_id INTEGER, cid TEXT, parent_cid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bundles (service_id INTEGER, id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspapers_to_bundles (service_id INTEGER, cid TEXT, "
                + "bundle_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS newspapers_latest_date (service_id INTEGER, cid TEXT, "
                + "date_latest INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS linked_data (service_id INTEGER, cid TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS issue_data (service_id INTEGER, cid TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS books (cid TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS issue_articles (cid TEXT, article_id TEXT, "
                + "article_json TEXT, UNIQUE(cid, article_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS reading_map_sta (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type INTEGER, message TEXT)");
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

    public SQLiteDatabase writable() {
        return getDatabase();
    }

    public void notifyChanged() {
        changes.onNext(Boolean.TRUE);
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
