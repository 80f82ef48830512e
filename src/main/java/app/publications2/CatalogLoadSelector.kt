package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * On `true` returns the already loaded [items]; otherwise loads the catalog
 * for [filter] and maps the result through [NewspaperFilterMapper].
 */
class CatalogLoadSelector(
    private val items: ArrayList<CatalogEntry>,
    private val viewModel: LatestIssuesRepository,
    private val filter: NewspaperFilter
) : (Boolean) -> Any {
    /**
     * Only the flag decides; an empty cached list is still returned as is.
     */
    override fun invoke(isCached: Boolean): Any {
        return if (isCached) {
            // Both branches return Any, so callers must cast the result.
            io.reactivex.Single.just(items)
        } else {
            io.reactivex.internal.operators.single.SingleMap(
                viewModel.issueFetcher.getNewspapers(filter),
                NewspaperFilterMapper(filter)
            )
        }
    }
}
