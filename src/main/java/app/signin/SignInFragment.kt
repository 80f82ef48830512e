/*
 * Starts an Auth0 web login as soon as the fragment's empty view is created. The Auth0 client is
 * built from app configuration when the fragment is constructed. startLogin then adds the
 * configured scope, audience and scheme before launching the browser flow with LoginCallback.
 */
package app.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.di2.AppContainer
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.evsanor.arkansas.android.R
import reader.BaseFragment

class SignInFragment : BaseFragment() {

    val config = AppContainer.instance.appConfiguration
    val auth0 = Auth0(config.auth.clientId, config.auth.domain)

    fun startLogin() {
        val audience = config.auth.audience
        val scope = config.auth.scope

        val provider = WebAuthProvider
            .login(auth0)
            .withScope(if (scope.isNullOrEmpty()) "openid profile email" else scope)
            .apply {
                // The audience is sent only when non-empty, so an empty value leaves the provider
                // default.
                if (audience.isNotEmpty()) {
                    withAudience(audience)
                }
            }
            .withScheme(requireActivity().getString(R.string.scheme))

        provider.start(requireActivity(), LoginCallback())
    }

    class LoginCallback : Callback<Credentials, AuthenticationException> {
        override fun onFailure(error: AuthenticationException) {}

        override fun onSuccess(result: Credentials) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a recreated view starts a new login.
        startLogin()
    }
}
