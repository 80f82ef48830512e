/*
 * Sends the hub a status-changed event with the pair's first value as the purchase record, then
 * posts a NotifyRunnable for the same pair to the shared handler.
 */
package app.catalog.hub

import android.util.Pair
import mirovik.MirovikController
import app.purchase2.PurchaseRecord
import app.threading.HandlerHolder

internal class PairHandlerConsumer(private val hub: PublicationsHubViewModel) :
    MirovikController.Callback<Pair<*, *>> {
    override fun accept(pair: Pair<*, *>) {
        hub.sendEvent(
            PublicationsHubViewModel.PublicationsHubEvent.MirovikStatusChanged(
                pair.first as PurchaseRecord
            )
        )

        val handler = HandlerHolder.getHandler()
        handler.post(NotifyRunnable(hub, pair))
    }
}
