package app.books

import bookmodel.BooksPage

class RecentlyReleasedFilter(val minCount: Int) : Function1<BooksPage, io.reactivex.Single<BooksPage>> {
    override operator fun invoke(recentlyReleased: BooksPage): io.reactivex.Single<BooksPage> {
        // Null books count as zero; pages with at least minCount pass through, others become empty.
        return if ((recentlyReleased.books()?.size ?: 0) >= minCount)
            io.reactivex.Single.just(recentlyReleased)
        else
            io.reactivex.Single.just(BooksPage(null))
    }
}
