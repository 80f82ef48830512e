/*
 * Finishes the XML pass for an item's pages. When the parser collected any overlays, the item's
 * old rows are deleted through ExpungeStore and the new list is inserted into the expunges table
 * in one transaction. The columns mirror what ExpungeDao reads, with enums as ordinals and rects
 * as Gson JSON.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.EndElementListener;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.di2.AppContainer;
import app.issue.parse.LibraryIssue;
import logging.Logger2;
import store.ExpungeStore;

public final class ExpungeSaver implements EndElementListener {

    public final ExpungeParser parser;
    public final LibraryIssue article;

    public ExpungeSaver(ExpungeParser parser, LibraryIssue article) {
        this.parser = parser;
        this.article = article;
    }

    @Override
    public final void end() {
        ArrayList<Expunge> eList = parser.expunges;
        // An empty list leaves the existing rows untouched, because nothing is deleted.
        if (!eList.isEmpty()) {
            ExpungeStore.deleteForArticle(article);

            // save expunges to database here
            final ContentValues cv = new ContentValues();
            final SQLiteDatabase database = AppContainer.getInstance().databaseManager.getDatabase();
            if (database != null) {
                try {
                    database.beginTransaction();

                    for (Expunge e : eList) {
                        // A single ContentValues is reused for every row, so it is cleared before
                        // each refill.
                        cv.clear();
                        cv.put("my_library_item_id", e.libraryItemId);
                        cv.put("page_number", e.pageNumber);
                        cv.put("label", e.label);
                        cv.put("label_orientation", e.labelOrientation);
                        cv.put("font_name", e.fontName);
                        cv.put("font_size", e.fontSize);
                        cv.put("font_color", e.fontColor);
                        cv.put("border_style", e.borderStyle.ordinal());
                        cv.put("border_thickness", e.borderThickness.ordinal());
                        cv.put("border_color", e.borderColor);
                        cv.put("fill_color", e.fillColor);

                        final String rects = new Gson().toJson(e.rects);
                        cv.put("rects", rects);

                        database.insert("expunges", null, cv);
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger2.e(e);
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
