package mappers

import android.content.ContentValues
import app.catalog.CatalogManager
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.catalog.Newspaper
import io.reactivex.functions.Function
import timber.log.Timber

/**
 * Stores the dates of the issues the account read last (kind 2, the only one in use) in the
 * catalogue's newspapers_latest_date table, one row per issue, and passes the list on. A failed
 * write is logged: the items update goes on without it.
 */
class LatestReadIssuesMapper(private val kind: Int, private val catalog: CatalogManager) : Function<Any, Any> {
    override fun apply(value: Any): Any {
        val issues = (value as List<*>).filterIsInstance<Newspaper>()
        try {
            val database = AppContainer.getInstance().offlineStorage.writable()
            val serviceId = catalog.service.id
            database.beginTransaction()
            try {
                database.delete("newspapers_latest_date", "service_id=?", arrayOf(serviceId.toString()))
                val values = ContentValues()
                for (issue in issues) {
                    values.clear()
                    values.put("service_id", serviceId)
                    values.put("cid", issue.cid)
                    values.put("date_latest", issue.date?.time)
                    database.insert("newspapers_latest_date", null, values)
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return issues
    }
}
