package app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.subjects.PublishSubject;

/**
 * The app's own SQLite database: the catalogue of each service (publications, countries,
 * categories, groups, editions, bundles), library books and downloaded article texts. The first
 * commit reads and writes these tables but ships no schema; the columns are the ones its readers
 * and writers name. Other stores (search, analytics) add their tables to the same database.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    static final String NAME = "catalog.db";
    static final int VERSION = 1;

    /** The one helper of the process, for the static queries; set when AppContainer creates it. */
    private static volatile DatabaseHelper instance;

    /** Emits after a writer changed the catalogue, so lists built from it reload. */
    public final PublishSubject<Object> changes = PublishSubject.create();

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public SQLiteDatabase writable() {
        return getWritableDatabase();
    }

    public void notifyChanged() {
        changes.onNext(Boolean.TRUE);
    }

    /** A query on the app's database; null before the helper exists. */
    public static Cursor rawQuery(String sql, String[] args) {
        DatabaseHelper helper = instance;
        return helper == null ? null : helper.getReadableDatabase().rawQuery(sql, args);
    }
}
