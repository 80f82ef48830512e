/*
 * Reads the stored overlays of an issue layout's library item back from the expunges table,
 * mapping each row column by column into an Expunge. Enum columns hold ordinals and the rects
 * column holds a Gson JSON array of LayoutRect, matching what ExpungeSaver writes.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.di2.AppContainer;
import app.issue.IssueLayout;
import app.issue.parse.MyLibraryItem;
import db.Database;
import logging.Logger2;

public final class ExpungeDao {
    public static ArrayList<Expunge> loadExpunges(IssueLayout layout) {
        final MyLibraryItem issue = layout.issue;
        final SQLiteDatabase database = AppContainer.getInstance().databaseManager.getDatabase();
        final Cursor cursor = Database.query(database, "expunges", null, "my_library_item_id = ?", new String[] { String.valueOf(issue.id) }, null);
        // A null cursor yields null rather than an empty list, so null and empty are distinct
        // results.
        if (cursor == null) {
            return null;
        }

        // Built once per call and reused for every row's JSON.
        final Type expungeListType = new ExpungeListType().getType();
        final ArrayList<Expunge> expunges = new ArrayList<Expunge>();
        try {
            final int libraryItemIdIndex = cursor.getColumnIndex("my_library_item_id");
            final int pageNumberIndex = cursor.getColumnIndex("page_number");
            final int labelIndex = cursor.getColumnIndex("label");
            final int labelOrientationIndex = cursor.getColumnIndex("label_orientation");
            final int fontNameIndex = cursor.getColumnIndex("font_name");
            final int fontSizeIndex = cursor.getColumnIndex("font_size");
            final int fontColorIndex = cursor.getColumnIndex("font_color");
            final int borderStyleIndex = cursor.getColumnIndex("border_style");
            final int borderThicknessIndex = cursor.getColumnIndex("border_thickness");
            final int borderColorIndex = cursor.getColumnIndex("border_color");
            final int fillColorIndex = cursor.getColumnIndex("fill_color");
            final int rectsIndex = cursor.getColumnIndex("rects");

            while (cursor.moveToNext()) {
                Expunge e = new Expunge();
                e.libraryItemId = cursor.getLong(libraryItemIdIndex);
                e.pageNumber = cursor.getInt(pageNumberIndex);
                e.label = cursor.getString(labelIndex);
                e.labelOrientation = cursor.getInt(labelOrientationIndex);
                e.fontName = cursor.getString(fontNameIndex);
                e.fontSize = cursor.getInt(fontSizeIndex);
                e.fontColor = cursor.getInt(fontColorIndex);
                // The stored integer indexes values(), so 1 gives Solid; a value outside the enum
                // range throws ArrayIndexOutOfBoundsException.
                e.borderStyle = Expunge.BorderStyle.values()[cursor.getInt(borderStyleIndex)];
                e.borderThickness = Expunge.BorderThickness.values()[cursor.getInt(borderThicknessIndex)];
                e.borderColor = cursor.getInt(borderColorIndex);
                e.fillColor = cursor.getInt(fillColorIndex);

                // If the rects value fails to parse, the error is logged and the row is still
                // added with the empty list from Expunge's field initializer.
                try {
                    e.rects = new Gson().fromJson(cursor.getString(rectsIndex), expungeListType);
                } catch (Exception ex) {
                    Logger2.e(ex);
                }

                expunges.add(e);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a row mapping throws.
            cursor.close();
        }
        return expunges;
    }
}
