/*
 * Stores each emitted card list on the hub as its banners, and rebuilds the hub sections only when
 * the new list is not empty.
 */
package app.catalog.hub

import kotlinx.coroutines.flow.FlowCollector

internal class BrazeCardsCollector(private val hub: PublicationsHubViewModel) :
    FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        hub.brazeBanners = value as List<Nothing>
        if (hub.brazeBanners.isNotEmpty()) {
            hub.buildSections()
        }
    }
}
