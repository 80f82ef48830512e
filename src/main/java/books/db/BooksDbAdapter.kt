package books.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.common.DatabaseHelper

/**
 * Keeps the JSON of fetched book pages per key in the offline database; the graph's
 * DependencyFactory hands it the app's DatabaseHelper.
 */
class BooksDbAdapter(val databaseHelper: DatabaseHelper) {

    fun savePage(key: String, json: String) {
        val db = database() ?: return
        val values = ContentValues()
        values.put("cid", key)
        values.put("json", json)
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun database(): SQLiteDatabase? =
        databaseHelper.getDatabase()?.also {
            it.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (cid TEXT PRIMARY KEY, json TEXT)")
        }

    companion object {
        const val TABLE = "books"
    }
}
