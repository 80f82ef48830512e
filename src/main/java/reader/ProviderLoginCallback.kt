/*
 * Receives the result of a provider sign-in started from WebViewerFragment. An error is shown as
 * an alert dialog only while the fragment has an activity and is not finishing. When an auth key
 * arrives, an authorization manager for the fragment's activity authorizes the current service
 * with that key and the device id.
 */
package reader

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import app.account.providers.AuthAccount
import app.common.AlertDialogFactory
import le.FragmentCallback
import app.di2.AppContainer

class ProviderLoginCallback(
    val service: Service,
    val fragment: WebViewerFragment,
    val providerId: String
) : AuthAccount.AuthKeyCallback {

    override fun showError(message: String) {
        fragment.activity?.takeIf { !fragment.isFinishing() }?.let { activity ->
            AppContainer.getInstance().alertDialogFactory.run {
                AlertDialogFactory.create(
                    activity,
                    fragment.getString(R.string.error_dialog_title),
                    message
                ).show()
            }
        }
    }

    override fun onAuthKeyReceived(authKey: String, subscribe: Boolean) {
        // A service that is not anonymous is already signed in, so the key goes unused and the
        // page simply closes.
        if (!service.isAnonymous()) {
            fragment.finish()
            return
        }
        // Both listeners are set inside apply before authorizeCurrentService runs, so success
        // reaches ProviderSignInCallback and failure reaches FragmentCallback.
        AppContainer.getInstance().authorizationManagerFactory.create(fragment.requireActivity()).apply {
            serviceListener = ProviderSignInCallback(subscribe, providerId, fragment)
            failureListener = FragmentCallback(fragment)
        }.run {
            AppContainer.getInstance()
                .generalInfo
                .deviceId.let { deviceId ->
                    authorizeCurrentService(authKey, deviceId)
                }
        }
    }
}
