/*
 * Serves two roles, depending on the target's type. As a Single source over a BillingManager, it
 * starts one asynchronous purchase query for each of "inapp" and "subs", and both listeners share
 * one emitter. As the zip function in CatalogManager.load, it saves the item list and passes the
 * catalogue list through.
 */
package app.catalog

import billing.BillingManager
import billing.PurchasesListener
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.BiFunction

class PurchaseQuery(val target: Any?) : BiFunction<Any?, Any?, Any?>, SingleOnSubscribe<Any?> {

    override fun subscribe(emitter: SingleEmitter<Any?>) {
        val manager = target as BillingManager
        for (s in listOf("inapp", "subs")) {
            // The client itself answers the listener at once when it is not connected or the
            // product type is empty.
            val params = QueryPurchasesParams.newBuilder().setProductType(s).build()
            val isSubscription = s == "subs"
            val client = manager.billingClient
            val listener = PurchasesListener(emitter, isSubscription)
            client.queryPurchasesAsync(params, listener)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(first: Any, second: Any): Any {
        val manager = target as CatalogManager
        val list = first as List<*>
        manager.saveItems(second as List<Newspaper>)
        return list
    }

}
