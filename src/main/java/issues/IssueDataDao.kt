package issues

import android.database.sqlite.SQLiteDatabase

/**
 * Per-issue data stored with a service's catalogue (table issue_data).
 */
object IssueDataDao {
    @JvmStatic
    fun deleteForService(serviceId: Long, db: SQLiteDatabase) {
        db.delete("issue_data", "service_id=?", arrayOf(serviceId.toString()))
    }
}
