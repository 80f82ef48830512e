package app.books

import bookmodel.BooksPage
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * The just-added books that fill the banner in place of too few featured ones, at most
 * [bookLimit] of them.
 */
internal class JustAddedFlatMapper(
    private val bookLimit: Int,
    private val repository: DefaultBooksRepository
) : Function<BooksPage, SingleSource<BooksPage>> {
    override fun apply(page: BooksPage): SingleSource<BooksPage> =
        Single.just(BooksPage(page.data?.take(bookLimit), page.pagination, page.extras))
}
