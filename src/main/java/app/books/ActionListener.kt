package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.functions.Consumer

/**
 * Keeps a freshly loaded books page on the device under its filter, so the next request for it
 * is answered from there.
 */
internal class ActionListener(
    private val repository: DefaultBooksRepository,
    private val pageIndex: Int,
    private val query: String,
    private val filter: NewspaperFilter
) : Consumer<BooksPage> {
    override fun accept(page: BooksPage) {
        repository.booksLocalDataSource.savePage(filter, page)
    }
}
