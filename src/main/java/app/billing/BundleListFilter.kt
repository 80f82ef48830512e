/*
 * Keeps only the bundles the user is subscribed to and passes them to the owner's output, with the
 * same status as the incoming resource. Results are discarded when the owner has since switched to
 * a different service.
 */
package app.billing

import app.common.Resource
import app.common.ResourceUtils
import app.common.SubscriptionState
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.Function1

class BundleListFilter(
    val owner: BundleSubscriber,
    val service: Service
) : Function1<Resource<@JvmSuppressWildcards Pair<SubscriptionState, List<Bundle>>>, Unit> {
    override fun invoke(updatedResource: Resource<Pair<SubscriptionState, List<Bundle>>>) {
        val state: SubscriptionState? = updatedResource.data?.first
        val bundles = updatedResource.data?.second
        val filtered =
            if (ResourceUtils.isSuccess(updatedResource) && state != null && state.hasPaidAccess() && bundles != null) {
                // Example: bundles A, B and C with one subscription whose bundleId is B gives [B].
                bundles.filter { bundle ->
                    state.subscriptions.any { status -> status.bundleId == bundle.id }
                }
            } else {
                emptyList()
            }
        // This check stops a late load for an earlier service from overwriting the output of the
        // current one.
        if (owner.currentService == service) {
            owner.output.accept(updatedResource.withData(filtered))
        }
    }
}
