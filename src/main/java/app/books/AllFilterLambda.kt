package app.books

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import kotlin.Function3
import kotlin.jvm.internal.Lambda

internal class AllFilterLambda(val owner: DefaultBooksRepository) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(pageNumber: Any?, search: Any?, filter: Any?): Any? {
        // Passes emptyList() where the other filter lambdas pass a single CatalogFilter category.
        return owner.loadFilteredBooks((pageNumber as Number).toInt(), search as String?, filter as NewspaperFilter, emptyList())
    }
}
