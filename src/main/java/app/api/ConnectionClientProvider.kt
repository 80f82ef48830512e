package app.api

import app.common.ServiceReachability
import com.evsanor.pressreader.android.core.net.HttpConnectionClient

class ConnectionClientProvider(
    reachability: kv.d_2<ServiceReachability>
) : kv.d_2<HttpConnectionClient> {
    private val reachability: rw.a_2<ServiceReachability> = reachability

    /**
     * Reachability is resolved first on every call, and each call returns a new client.
     */
    override fun get(): HttpConnectionClient {
        reachability.get()
        return HttpConnectionClient()
    }
}
