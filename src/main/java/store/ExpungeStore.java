package store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import logging.Logger2;

/**
 * The expunges table (see ExpungeSaver and ExpungeDao), keyed by library item id.
 */
public final class ExpungeStore {

    private ExpungeStore() {
    }

    /** Drops the item's stored expunges before a fresh set is saved. */
    public static void deleteForArticle(MyLibraryItem item) {
        SQLiteDatabase database = AppContainer.getInstance().databaseManager.getDatabase();
        if (database == null) {
            return;
        }
        try {
            // Nothing else creates the table: the first save of an activation's expunges does.
            database.execSQL("CREATE TABLE IF NOT EXISTS expunges (my_library_item_id INTEGER, page_number INTEGER, "
                    + "label TEXT, label_orientation INTEGER, font_name TEXT, font_size INTEGER, font_color INTEGER, "
                    + "border_style INTEGER, border_thickness INTEGER, border_color INTEGER, fill_color INTEGER, rects TEXT)");
            database.delete("expunges", "my_library_item_id = ?", new String[]{String.valueOf(item.id)});
        } catch (SQLiteException e) {
            Logger2.logError(e);
        }
    }
}
