package app.di

import app.account.ops.AuthorizationManager
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service

/**
 * The new account's service was activated with the credentials just registered: the sign-up
 * screen finishes successfully and goes back, and the new account is asked for its e-mail
 * consents on the same router.
 */
class AuthorizationListener(private val fragment: RegistrationFragment) : AuthorizationManager.AuthorizedListener {
    override fun onAuthorized(service: Service?, authorizeAfter: Boolean) {
        // The sign-up's result is used up: a later resume must not activate the account again.
        fragment.viewModel.setState(RegistrationState.Initial)
        // Read first: finishing may take the registration off its router.
        val router: RouterFragment? = fragment.routerFragment
        fragment.handleRegistrationResult(true, true)
        router ?: return
        // No target fragment: the consent screen replaces the registration on the router, and a
        // target that leaves the fragment manager would hold the consent screen unattached.
        RouterFragment.showFragment(router, AppContainer.instance.navigationController.fragmentFactory.getAdManager())
    }
}
