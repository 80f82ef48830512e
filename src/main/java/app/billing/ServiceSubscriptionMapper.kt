/*
 * Maps a resource to a Single of bundle data, returned as Any so the caller must cast it.
 */
package app.billing

import app.api.BundlesCall
import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import io.reactivex.internal.operators.single.SingleFromCallable
import kotlin.Function1
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class ServiceSubscriptionMapper(
    val owner: BundleSubscriber,
    val service: Service
) : Function1<Resource<*>, Any> {
    // reuses loaded data, otherwise loads the service's bundles in the background
    override fun invoke(resource: Resource<*>): Any =
        if (resource is Resource.ResourceSuccess) {
            // Emits at once, with no network call.
            Single.just(resource.data)
        } else {
            // The callable runs only on subscription, on the io scheduler, not when invoke is
            // called.
            SingleFromCallable(BundlesCall(0, service)).subscribeOn(Schedulers.io())
        }
}
