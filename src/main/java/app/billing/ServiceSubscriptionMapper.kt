package app.billing

import app.api.BundlesCall
import app.common.Resource
import com.evsanor.pressreader.android.core.Service
import fw.p_2
import fx.Function1
import ow.a_2
import sv.s_2

class ServiceSubscriptionMapper(
    val owner: BundleSubscriber,
    val service: Service
) : Function1<Resource<*>, Any> {
    // reuses loaded data, otherwise loads the service's bundles in the background
    override fun invoke(resource: Resource<*>): Any =
        if (resource is Resource.ResourceSuccess) {
            // Success data is passed through without loading again.
            s_2.j(resource.data)
        } else {
            // Any non-success state, including loading and errors, starts a BundlesCall for this
            // service.
            p_2(BundlesCall(0, service)).r(a_2.c)
        }
}
