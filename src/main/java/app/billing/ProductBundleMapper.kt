/*
 * RxJava mapper chosen by kind. Kinds 0 and 1 apply arg as a function, and any other kind decides
 * whether a product's bundle is covered.
 */
package app.billing

import app.common.SubscriptionState
import kotlin.Function1
import java.util.Date
import kotlin.jvm.internal.Lambda
import io.reactivex.functions.Function

class ProductBundleMapper(
    val kind: Int,
    arg: Lambda<*>
) : Function<Any, Any> {

    val arg: Any = arg

    override fun apply(t: Any): Any = when (kind) {
        0 -> (arg as Function1<Any, Any>).invoke(t)
        1 -> (arg as Function1<Any, Any>).invoke(t)
        else -> {
            // true when the product's bundle is covered by a superior bundle of an active subscription
            val state = t as SubscriptionState
            val targetProduct = arg as String
            // Only the first subscription with the target productId counts, and with none the
            // result is false.
            val status = state.subscriptions.firstOrNull { it.productId == targetProduct }
            if (status != null) {
                // Epoch milliseconds, so endDate must use the same unit. Example: the target's
                // bundleId is B and an unexpired subscription lists superiorBundles [B, C], giving
                // true. If that subscription has expired, the result is false.
                val now = Date().time
                state.subscriptions
                    .filter { it.endDate > now }
                    .flatMap { it.superiorBundles.toList() }
                    .contains(status.bundleId)
            } else {
                false
            }
        }
    }
}
