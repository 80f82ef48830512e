/*
 * Tests whether a newspaper filter is in Featured mode, as a predicate usable wherever filters are
 * checked.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

object FeaturedFilterPredicate : Function1<NewspaperFilter, Boolean> {
    override fun invoke(filter: NewspaperFilter): Boolean {
        return filter.mode == NewspaperFilter.FilterMode.Featured
    }
}
