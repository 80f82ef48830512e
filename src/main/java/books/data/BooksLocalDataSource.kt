package books.data

import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import bookmodel.BooksPage
import books.db.BooksDbAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.google.gson.Gson

/**
 * The books catalogue kept on the device: fetched pages are stored under their filter.
 */
class BooksLocalDataSource(
    val config: AppConfiguration,
    val preferences: AppSettings,
    val dao: BooksDbAdapter
) {
    private val gson = Gson()

    fun savePage(filter: NewspaperFilter, page: BooksPage) {
        dao.savePage(key(filter), gson.toJson(page))
    }

    private fun key(filter: NewspaperFilter): String =
        "page:" + filter.bookParams.toString() + ":" + filter.region?.id
}
