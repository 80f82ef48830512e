package app.database

import android.content.ContentValues
import android.database.Cursor
import app.core.common.base.catalog.model.PublicationItem
import app.common.DatabaseHelper
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.Date

/**
 * Reads the stored catalogue (the newspapers table of the app's database).
 */
class CatalogDatabase(private val databaseHelper: DatabaseHelper) {

    /**
     * The publications of the filter's services, with the filter's columns (all when it names
     * none); orderBy is SQL of the caller's own, null for catalogue order.
     */
    fun query(filter: NewspaperFilter, orderBy: String?): List<Newspaper> {
        val columns = filter.columns
        val ids = filter.serviceIds
        val selection = if (ids.isEmpty()) null else ids.joinToString(",", "service_id IN (", ")") { "?" }
        val args = if (ids.isEmpty()) null else ids.map { it.toString() }.toTypedArray()
        val result = ArrayList<Newspaper>()
        // Storage that cannot be opened reads as an empty catalogue.
        val db = databaseHelper.getDatabase() ?: return result
        db.query("newspapers", columns, selection, args, null, null, orderBy ?: "sort_order")
            .use { cursor ->
                while (cursor.moveToNext()) {
                    result.add(read(cursor))
                }
            }
        return result
    }

    /**
     * Saves a title's cover size (measured from its loaded cover when the catalogue had none), so
     * the cells lay it out right before the image arrives next time.
     */
    fun update(publication: PublicationItem) {
        val cid = publication.cid ?: return
        val db = databaseHelper.getDatabase() ?: return
        val values = ContentValues().apply {
            put("preview_width", publication.imageWidth)
            put("preview_height", publication.imageHeight)
        }
        db.update("newspapers", values, "cid = ?", arrayOf(cid))
    }

    private fun read(cursor: Cursor) = Newspaper().apply {
        cid = string(cursor, "cid")
        dateActivated = date(cursor, "date_activated")
        dateLatest = date(cursor, "date_latest")
        expungeVersion = string(cursor, "expunge_version")
        layoutVersion = int(cursor, "layout_version")
        radioDisabled = int(cursor, "radio_disabled")
        issueVersion = int(cursor, "issue_version")
        previewWidth = int(cursor, "preview_width")
        previewHeight = int(cursor, "preview_height")
    }

    // Columns the filter left out read as absent.
    private fun string(cursor: Cursor, column: String): String? =
        cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }?.let { cursor.getString(it) }

    private fun int(cursor: Cursor, column: String): Int =
        cursor.getColumnIndex(column).takeIf { it >= 0 }?.let { cursor.getInt(it) } ?: 0

    private fun date(cursor: Cursor, column: String): Date? =
        cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }?.let { Date(cursor.getLong(it)) }
}
