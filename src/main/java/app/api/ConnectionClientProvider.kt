/*
 * Dagger factory that returns a new HttpConnectionClient on each get call, resolving the injected
 * ServiceReachability provider before building the client.
 */
package app.api

import app.common.ServiceReachability
import com.evsanor.pressreader.android.core.net.HttpConnectionClient

class ConnectionClientProvider(
    reachability: dagger.internal.Factory<ServiceReachability>
) : dagger.internal.Factory<HttpConnectionClient> {
    private val reachability: javax.inject.Provider<ServiceReachability> = reachability

    override fun get(): HttpConnectionClient {
        reachability.get()
        return HttpConnectionClient()
    }
}
