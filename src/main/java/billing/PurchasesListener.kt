package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.SingleEmitter

/**
 * Answer of one purchase query of PurchaseQuery (in-app products, then subscriptions). The
 * in-app answer is kept; the subscriptions answer completes the query with both lists. A failed
 * query fails it, unless an answer was already given.
 */
class PurchasesListener(
    private val emitter: SingleEmitter<Any?>,
    private val isSubscription: Boolean,
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            emitter.tryOnError(IllegalStateException("Purchase query failed: " + billingResult.debugMessage))
            return
        }
        synchronized(pending) {
            val inApp = pending.remove(emitter) ?: emptyList()
            if (isSubscription) {
                emitter.onSuccess(inApp + purchases)
            } else {
                pending[emitter] = purchases
            }
        }
    }

    companion object {
        // In-app purchases waiting for the subscriptions answer of the same query.
        private val pending = HashMap<SingleEmitter<Any?>, List<Purchase>>()
    }
}
