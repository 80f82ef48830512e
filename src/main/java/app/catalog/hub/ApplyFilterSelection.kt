/*
 * Refreshes the hub's filter lists once the books repository reports whether it is loaded: it asks
 * the cache registry for filters built from the stored newspaper filter and that flag, and when
 * any come back it stores them and republishes the current filter data with them.
 */
package app.catalog.hub

import newspapers.CacheRegistry
import app.common.Resource

internal class ApplyFilterSelection(private val owner: PublicationsHubViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        val localStoreFilters = owner.localStoreFilters.data
        // Nothing happens until the local store filters hold data.
        if (localStoreFilters != null) {
            if (owner.featureFlags.isEnabled && owner.featureFlags.hotSpotEnabled) {
                // Nothing here sets includeAllServices back to false once it is true.
                owner.includeAllServices = true
            }
            // The registry is loaded with the newspaper filter before getFilters reads from it.
            val cacheRegistry = CacheRegistry.getInstance().apply { load(localStoreFilters.newspaperFilter) }
            val lang = CacheRegistry.getInstance().getFilters(localStoreFilters.newspaperFilter, owner.includeAllServices, it)
            // An empty result leaves both the stored filters and the action live data unchanged.
            if (!lang.isEmpty()) {
                owner.localStoreFilters = Resource.ResourceSuccess(PublicationsHubViewModel.LocalStoreFilters(localStoreFilters.newspaperFilter, lang), false)
                // Only the last list is replaced, and nothing is published while the action live
                // data has no value.
                owner.actionLiveData.value?.let { actionLiveData ->
                    owner.actionLiveData.value = FilterStateProvider.FilterData(
                        actionLiveData.categories,
                        actionLiveData.countries,
                        actionLiveData.languages,
                        actionLiveData.regions,
                        lang
                    )
                }
            }
        }
    }
}
