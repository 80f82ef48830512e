package app.books

import bookmodel.BooksPage

class RecentlyReleasedFilter(val minCount: Int) : Function1<BooksPage, sv.s_2<BooksPage>> {
    override operator fun invoke(recentlyReleased: BooksPage): sv.s_2<BooksPage> {
        // Null books count as zero; pages under minCount pass through, others become empty.
        return if ((recentlyReleased.books()?.size ?: 0) < minCount)
            sv.s_2.j(recentlyReleased)
        else
            sv.s_2.j(BooksPage(null))
    }
}
