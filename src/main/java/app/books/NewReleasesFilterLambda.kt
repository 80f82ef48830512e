/*
 * Adapts the repository's paged loader to a three-argument function: it casts the page number,
 * search text and NewspaperFilter, then requests only the newreleases kind.
 */
package app.books

import app.books.api.FetchKind
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import kotlin.Function3
import kotlin.jvm.internal.Lambda

internal class NewReleasesFilterLambda(val owner: DefaultBooksRepository) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(pageNumber: Any?, search: Any?, filter: Any?): Any? {
        // Casting to Number before toInt accepts any boxed numeric page value.
        val loadFilteredBooks = owner.loadFilteredBooks(
                (pageNumber as Number).toInt(), search as String?, filter as NewspaperFilter, listOf(FetchKind.newreleases))

        return loadFilteredBooks
    }
}
