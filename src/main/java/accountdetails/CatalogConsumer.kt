/*
 * Routes an RxJava result by kind: kinds 0 to 3 pass the value to the function held in target, and
 * any other kind finishes a catalog update on the CatalogManager in target, treating the value as
 * the loaded item list.
 */
package accountdetails

import app.catalog.CatalogManager
import java.util.Date
import app.di2.AppContainer
import events.EventBus
import app.session3.CatalogUpdatedEvent

class CatalogConsumer(val kind: Int, val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Unit)(o)
            1 -> (target as (Any?) -> Unit)(o)
            2 -> (target as (Any?) -> Unit)(o)
            3 -> (target as (Any?) -> Unit)(o)
            else -> {
                val manager = target as CatalogManager
                val list = o as List<*>
                manager.updating = false
                // When pending is set, resetCatalog runs instead, so no dates are stored and no
                // event is posted.
                if (manager.pending) {
                    manager.resetCatalog()
                } else {
                    manager.request = null
                    // The keys carry the service id, so each service keeps its own update time and
                    // language.
                    AppContainer.getInstance().userSettings.preferences.edit()
                        .putLong("CatalogUpdateDate_" + manager.service.id, Date().time)
                        .putString("ITEMS_UPDATE_DATE_LANGUAGE_" + manager.service.id, CatalogManager.currentLanguage())
                        .apply()
                    EventBus.instance.post(CatalogUpdatedEvent(manager, list))
                }
            }
        }
    }
}
