/*
 * Runs when FilterPageMapper's Single is subscribed. It empties the cached book tables once the
 * reset interval has passed since the stored reset time, then returns an empty BooksPage.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.concurrent.Callable

class BookCacheReset(
    private val dataSource: BooksRemoteDataSource,
    offset: Int,
    nodeUrl: String?,
    private val filter: NewspaperFilter
) :
    Callable<BooksPage> {
    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     */
    override fun call(): BooksPage {
        cacheReset()
        return BooksPage(null)
    }

    // Clears the cached book tables once the configured reset interval has passed.
    private fun cacheReset() {
        val localDataSource = dataSource.booksLocalDataSource
        val currentTimeMillis = System.currentTimeMillis()
        val preferences = localDataSource.preferences
        // With no stored time the saved value is 0, so the first call clears the tables. Example:
        // with an interval of 86,400,000 and a last reset at T, a call at T+90,000,000 clears.
        if (currentTimeMillis - preferences.prefs.getLong("books_reset_cache_time", 0L) >= localDataSource.config.books.cacheResetInterval) {
            val helper = localDataSource.dao.databaseHelper
            helper.getDatabase().delete("books_catalog", null, null)
            helper.getDatabase().delete("book_entity", null, null)
            helper.getDatabase().delete("book_series", null, null)
            helper.getDatabase().delete("book_entity_category", null, null)
            helper.getDatabase().delete("book_entity_contributor", null, null)
            helper.getDatabase().delete("book_entity_content", null, null)
            helper.getDatabase().delete("book_entity_reference", null, null)
            // The time is stored only after every delete has finished, so if one delete throws,
            // the next call tries again.
            preferences.prefs.edit().putLong("books_reset_cache_time", System.currentTimeMillis()).apply()
        }
    }
}
