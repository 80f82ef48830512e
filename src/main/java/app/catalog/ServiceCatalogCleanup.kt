/*
 * ServiceCatalogCleanup handles a subscription event by resetting that service's catalog manager,
 * dropping it from CatalogManager2's by-id map and then posting a CatalogEvent.
 */
package app.catalog

import events.EventBus
import app.session3.CatalogEvent
import app.session3.SubscriptionEvent
import io.reactivex.functions.Consumer

class ServiceCatalogCleanup : Consumer<Any> {
    override fun accept(obj: Any) {
        // Any object other than a SubscriptionEvent throws ClassCastException.
        val service = (obj as SubscriptionEvent).service
        val catalogManager =
            CatalogManager2.getOrUpdate(
                service,
                false
            )
        catalogManager.forceResetCatalog()
        CatalogManager2.catalogsById.remove(
            service.id
        )
        EventBus.post(CatalogEvent())
    }
}
