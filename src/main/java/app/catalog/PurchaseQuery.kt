package app.catalog

import android.text.TextUtils
import billing.BillingManager
import billing.PurchasesListener
import com.evsanor.pressreader.android.core.catalog.Newspaper
import sv.o_2
import io.reactivex.functions.BiFunction

/**
 * Each method casts target differently. a() needs a BillingManager and b() needs a CatalogManager.
 */
class PurchaseQuery(val target: Any?) : BiFunction<Any?, Any?, Any?>, o_2<Any?> {

    override fun a(emitter: ew.c_2.a_2<Any?>) {
        val manager = target as BillingManager
        // In-app products are queried first, then subscriptions. Each type gets its own listener,
        // and only "subs" is flagged as a subscription.
        for (s in listOf("inapp", "subs")) {
            val builder = x7.i_2.a_2()
            builder.a = s
            // s comes from a fixed non-null list, so this check never throws.
            if (s == null) {
                throw IllegalArgumentException("Product type must be set")
            }
            val params = x7.i_2(builder)
            val isSubscription = s == "subs"
            val client = manager.billingClient
            val listener = PurchasesListener(emitter, isSubscription)
            // When client.d() is false, the listener gets the error result at once and the loop
            // moves on to the next type.
            if (!client.d()) {
                val logger = client.f
                val result = com.android.billingclient.api.f_2.j
                logger.c(y.k0_2.d(2, 9, result))
                listener.a(result, com.google.android.gms.internal.play_billing.b_2.f)
                continue
            }
            val productType = params.a
            // An empty product type gets the same immediate error path, with a different code.
            if (TextUtils.isEmpty(productType)) {
                com.google.android.gms.internal.play_billing.u_2.e("BillingClient",
                        "Please provide a valid product type.")
                val logger = client.f
                val result = com.android.billingclient.api.f_2.e
                logger.c(y.k0_2.d(50, 9, result))
                listener.a(result, com.google.android.gms.internal.play_billing.b_2.f)
                continue
            }
            // A null return from client.k reports client.i() to the listener instead of waiting
            // for a query result.
            if (client.k(x7.n0_2(client, productType, listener), 30000L, x7.k0_2(0, client, listener), client.g()) == null) {
                val result = client.i()
                client.f.c(y.k0_2.d(25, 9, result))
                listener.a(result, com.google.android.gms.internal.play_billing.b_2.f)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun b(first: Any?, second: Any?): Any? {
        val manager = target as CatalogManager
        val list = first as List<*>
        // The second list is saved as items, and the first list is returned unchanged.
        manager.saveItems(second as List<Newspaper>)
        return list
    }

}
