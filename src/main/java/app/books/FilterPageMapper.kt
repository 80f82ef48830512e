/*
 * Ignores the incoming list and returns a deferred Single whose subscription runs the book cache
 * reset and emits an empty page.
 */
package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.rxjava3.core.Single

class FilterPageMapper(
    private val dataSource: BooksRemoteDataSource,
    private val offset: Int,
    private val nodeUrl: String?,
    private val filter: NewspaperFilter
) :
    Function1<List<*>, Single<BooksPage>> {
    override fun invoke(p: List<*>): Single<BooksPage> {
        val upstream = BookCacheReset(dataSource, offset, nodeUrl, filter)
        return Single.fromCallable(upstream)
    }
}
