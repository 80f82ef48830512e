package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.Category;

import java.util.Collection;

/**
 * Writes categories (and the regions grouped under a country, which are categories too) to the
 * categories table, with the same columns the titles-view sync writes. A category's updatedAt
 * holds the id of its service.
 */
public final class CategoryWriter {

    private CategoryWriter() {
    }

    public static void save(SQLiteDatabase db, Collection<Category> categories) {
        ContentValues values = new ContentValues();
        for (Category category : categories) {
            values.clear();
            values.put("service_id", category.updatedAt);
            values.put("id", category.id);
            values.put("name", category.name);
            values.put("display_name", category.displayName);
            values.put("slug", category.slug);
            values.put("parent_name", category.parent != null ? category.parent.name : null);
            values.put("category_order", category.order);
            db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
