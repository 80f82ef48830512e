package app.di

import app.account.ops.AuthorizationManager
import com.evsanor.pressreader.android.core.Service

/**
 * The new account's service was activated with the credentials just registered: the sign-up
 * screen finishes successfully and goes back.
 */
class AuthorizationListener(private val fragment: RegistrationFragment) : AuthorizationManager.AuthorizedListener {
    override fun onAuthorized(service: Service?, authorizeAfter: Boolean) {
        fragment.handleRegistrationResult(true, true)
    }
}
