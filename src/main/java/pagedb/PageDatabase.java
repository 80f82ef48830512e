/*
 * Static helpers over the pages table of the offline database, keyed by a library item's id. One
 * deletes all page rows of an item, and the other queries its pages ordered by page number. An
 * index statement on my_library_item_id is also declared for the table.
 */
package pagedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import logging.Logger2;

import db.Database;

import app.issue.parse.MyLibraryItem;

import app.di2.AppContainer;

public final class PageDatabase extends Database {
    public static final String[] pageIndexStatements = {"CREATE INDEX pages_idx_by_my_library_item_id ON pages(my_library_item_id);"};

    public static void deletePages(MyLibraryItem item) {
        SQLiteDatabase writableDatabase = AppContainer.getInstance().offlineStorage.getDatabase();
        if (writableDatabase == null) {
            return;
        }
        try {
            // A null database makes deletion a no-op; an SQLiteException is logged, not thrown.
            writableDatabase.delete("pages", "my_library_item_id = " + item.id, null);
        } catch (SQLiteException e) {
            Logger2.logError(e);
        }
    }

    public static Cursor queryPages(MyLibraryItem item) {
        // The id is bound as a selection argument and rows are ordered by page_number; the
        // selected columns are DISTINCT page_number followed by all columns.
        return Database.query(AppContainer.getInstance().offlineStorage.getDatabase(), "pages", new String[]{"DISTINCT page_number", "*"}, "my_library_item_id = ?", new String[]{String.valueOf(item.id)}, "page_number");
    }
}
