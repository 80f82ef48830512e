package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import sections.Section

class RecentlyAddedLoader(
    val minCount: Int,
    internal val repository: DefaultBooksRepository
) : Function1<BooksPage, sv.s_2<BooksPage>> {

    // Too few recently added books: load new releases instead
    override operator fun invoke(recentlyAdded: BooksPage): sv.s_2<BooksPage> {
        // Null books count as zero. Example: minCount 5 and 3 recently added books: new releases
        // are requested, then passed through RecentlyReleasedFilter with the same minCount.
        return if ((recentlyAdded.books()?.size ?: 0) < minCount)
            fw.m_2(
                repository.loadFilteredBooks(
                    minCount,
                    null,
                    NewspaperFilters.defaultFilter(),
                    listOf(Section.newreleases)
                ),
                RecentlyReleasedFilter(minCount)
            )
        else
            sv.s_2.j(recentlyAdded)
    }
}
