/*
 * Reports to analytics, based on subscribe, either a subscription or a sign-in (the sign-in report
 * also passes the service) for providerId. It then closes the fragment, whatever the value of
 * success.
 */
package reader

import com.evsanor.pressreader.android.core.Service
import app.account.ops.AuthorizationManager
import app.di2.AppContainer

class ProviderSignInCallback(
    val subscribe: Boolean,
    val providerId: String,
    val fragment: WebViewerFragment
) : AuthorizationManager.AuthorizedListener {

    override fun onAuthorized(service: Service?, success: Boolean) {
        if (subscribe) {
            AppContainer.getInstance().analytics.onProviderSubscribed(providerId)
        } else {
            AppContainer.getInstance().analytics.onProviderSignedIn(
                service!!,
                providerId
            )
        }
        fragment.finish()
    }
}
