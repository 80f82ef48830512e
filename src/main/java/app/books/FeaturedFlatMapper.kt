package app.books

import bookmodel.BooksPage
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Once the books availability is known: the featured books through the first commit's loader
 * (BooksAvailabilityLoader, by way of searchPublications, which loads the licensed books into the
 * library first), or an empty page when books are not available.
 */
internal class FeaturedFlatMapper(
    private val repository: DefaultBooksRepository,
    private val filter: NewspaperFilter
) : Function<Boolean, SingleSource<BooksPage>> {
    override fun apply(available: Boolean): SingleSource<BooksPage> =
        BooksAvailabilityLoader(repository, filter).invoke(available)
}
