/*
 * Pushes the state of the PurchaseRecord held as the pair's first element to pageSubject; any
 * other first element makes the cast throw.
 */
package app.catalog.hub

import android.util.Pair
import app.purchase2.PurchaseRecord

class NotifyRunnable(private val orderState: PublicationsHubViewModel, private val tuple: Pair<*, *>) : Runnable {
    override fun run() {
        orderState.pageSubject.onNext((tuple.first as PurchaseRecord).state)
    }
}
