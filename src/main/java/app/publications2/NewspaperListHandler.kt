/*
 * Receives a loaded catalogue list for one filter, caches the resulting state under that filter
 * and reports it to the callback. It reads the filter's refresh flag first. If the flag was set,
 * it clears the flag afterwards and starts another load with the same callback.
 */
package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.CatalogFilters
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import app.common.Resource

internal class NewspaperListHandler(
    private val home: CatalogCache,
    private val filter: NewspaperFilter,
    private val list: List<CatalogEntry>,
    private val state: Resource<List<CatalogEntry>>,
    private val callback: (Resource<List<CatalogEntry>>) -> Unit
) : (List<CatalogEntry>) -> Unit {

    private val promoteLocals = false

    override fun invoke(it: List<CatalogEntry>) {
        var targetList = it
        val needsRefresh = home.refreshFlags[filter] ?: false
        // When the very same list instance comes back, the held state is cached again unchanged,
        // and with promoteLocals false the callback is not called.
        if (targetList === this.list) {
            home.filterResults[filter] = this.state
            if (promoteLocals) {
                callback(Resource.withError(this.state, "", true))
            }
        } else {
            // Local titles are promoted by the API location's country code only for magazine or
            // newspaper filters whose configuration type enables it.
            if (filter.analyticsCategory == CatalogEntry.AnalyticsCategory.Magazine &&
                PubHubConfiguration.isPromoteLocals(Type.TopMagazines) ||
                filter.analyticsCategory == CatalogEntry.AnalyticsCategory.Newspaper &&
                PubHubConfiguration.isPromoteLocals(Type.TopNewspapers)
            ) {
                targetList = CatalogFilters.withPromotedLocals(home.api?.location?.countryCode, targetList)
            }

            val updated = Resource.withData(this.state, targetList)
            home.filterResults[filter] = updated
            callback(updated)
        }
        if (needsRefresh) {
            home.refreshFlags.remove(this.filter)
            home.loadCatalogs(this.filter, this.callback)
        }
    }
}
