package products

import app.common.SubscriptionState
import io.reactivex.functions.Function

/** Whether the account holds a running subscription to [productId]. */
class ProductLookup(
    // The number the caller gives its mappers; it selects nothing here.
    val kind: Int,
    private val productId: String,
) : Function<SubscriptionState, Boolean> {
    override fun apply(state: SubscriptionState): Boolean = state.hasSubscriptionFor(productId)
}
