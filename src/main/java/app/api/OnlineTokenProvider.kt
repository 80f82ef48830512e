/*
 * Returns the current service's online token only when a current service exists and
 * ServiceReachability reports it reachable. Otherwise it returns an empty string without calling
 * AuthService.
 */
package app.api

import app.common.ServiceReachability
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService

class OnlineTokenProvider(
    private val serviceManager: ServiceManager,
    private val serviceReachability: ServiceReachability
) {

    fun getOnlineToken2(): String {
        val service = serviceManager.getCurrentService()
        return if (service != null && serviceReachability.isReachable(service)) {
            AuthService.getOnlineToken(service)
        } else {
            ""
        }
    }
}
