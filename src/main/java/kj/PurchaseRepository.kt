package kj

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Which publications each category of a service's catalogue holds, and in which order (table
 * newspapers_to_categories). The catalogue sync rewrites a service's rows as a whole.
 */
class PurchaseRepository {

    fun insert(db: SQLiteDatabase, serviceId: Long, categoryName: String, order: Int, cid: String) {
        val values = ContentValues()
        values.put("service_id", serviceId)
        values.put("category_name", categoryName)
        values.put("order_num", order)
        values.put("cid", cid)
        db.insert("newspapers_to_categories", null, values)
    }

    fun deleteForService(serviceId: Long, db: SQLiteDatabase) {
        db.delete("newspapers_to_categories", "service_id=?", arrayOf(serviceId.toString()))
    }
}
