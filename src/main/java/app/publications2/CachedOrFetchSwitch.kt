/*
 * Chooses where a catalog list comes from: true replays the stored list at once, while false asks
 * the catalog source for newspapers matching the filter and narrows them through
 * RegionFilterMapper.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CachedOrFetchSwitch(
    val cachedList: List<CatalogEntry>,
    val loader: CatalogCache,
    val filter: NewspaperFilter
) : Function1<Boolean, io.reactivex.Single<out List<CatalogEntry>>> {
    override fun invoke(shouldUseCache: Boolean): io.reactivex.Single<out List<CatalogEntry>> {
        return if (shouldUseCache) {
            io.reactivex.Single.just(cachedList)
        } else {
            io.reactivex.internal.operators.single.SingleMap(
                loader.catalogSource.value.getNewspapers(filter),
                RegionFilterMapper(filter)
            )
        }
    }
}
