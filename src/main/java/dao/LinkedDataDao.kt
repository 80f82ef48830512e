package dao

import android.database.sqlite.SQLiteDatabase

/**
 * Extra data the catalogue links to its publications, per service (table linked_data).
 */
object LinkedDataDao {
    @JvmStatic
    fun deleteForService(serviceId: Long, db: SQLiteDatabase) {
        db.delete("linked_data", "service_id=?", arrayOf(serviceId.toString()))
    }
}
