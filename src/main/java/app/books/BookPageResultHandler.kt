/*
 * Saves a fetched page locally under its filter; a null page throws at the !!.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class BookPageResultHandler(private val dataSource: BooksRemoteDataSource, offset: Int, nodeUrl: String?,
                            private val filter: NewspaperFilter) : Function1<BooksPage?, Unit> {
    override fun invoke(p: BooksPage?) {
        dataSource.booksLocalDataSource.savePage(filter, p!!)
    }
}
