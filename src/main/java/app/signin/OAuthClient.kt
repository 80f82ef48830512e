package app.signin

import android.app.Activity
import android.content.Intent
import app.di.providers.AppConfiguration
import com.auth0.android.provider.WebAuthProvider

/**
 * The browser sign-in of services that log in through Auth0: the redirect back into the app
 * (a token or code in its query) is handed to the sign-in flow that is waiting for it.
 */
class OAuthClient(private val appConfiguration: AppConfiguration) {

    /**
     * Only a successful result carrying the redirect is passed on; true when the waiting sign-in
     * took it.
     */
    fun handleResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK || intent?.data == null) {
            return false
        }
        return WebAuthProvider.resume(intent)
    }

    /** The client settings the sign-in runs with, by name; logged by the launcher on a redirect. */
    fun getClientConfig(): Map<String, String> {
        val integrations = appConfiguration.integrations()
        return mapOf(
            "enabled" to integrations.isAuth0Enabled().toString(),
            "clientId" to integrations.auth0ClientId(),
            "domain" to integrations.auth0Domain(),
        )
    }
}
