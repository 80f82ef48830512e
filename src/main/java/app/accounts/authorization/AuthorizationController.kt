package app.accounts.authorization

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.ops.AuthorizationManager
import app.common.main.core.util.events.ServiceEvent
import app.databinding.AuthorizationBinding
import com.bluelinelabs.conductor.Controller
import com.evsanor.arkansas.android.R
import events.EventBus
import utils.TextInputUtils

/**
 * The sign-in as a Conductor page, the one the Authorization window shows: the e-mail and password
 * form of the sign-in screen, signing in through AuthorizationManager. The service it authorizes is
 * posted for the payment window that asked (ServiceEvent) and the window closes with RESULT_OK;
 * its close button cancels.
 */
class AuthorizationController(args: Bundle) : Controller(args) {

    private var manager: AuthorizationManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val binding = AuthorizationBinding.inflate(inflater, container, false)
        val form = binding.authorizationForm
        // Only the form: the providers and password recovery belong to the main screen's sign-in.
        binding.onboardingAuthorization.onboardingAuthorizationProviders.visibility = View.GONE
        binding.onboardingAuthorization.onboardingAuthorizationProgress.visibility = View.GONE
        form.forgotPassword.visibility = View.GONE
        binding.close.setOnClickListener { close(Activity.RESULT_CANCELED) }
        form.submit.setOnClickListener {
            val userName = TextInputUtils.getText(form.emailLayout)
            val password = TextInputUtils.getText(form.passwordLayout)
            form.emailLayout.error = if (userName.isEmpty()) container.context.getString(R.string.error_empty_username) else null
            if (userName.isNotEmpty() && password.isNotEmpty()) {
                signIn(binding, userName, password)
            }
        }
        return binding.root
    }

    private fun signIn(binding: AuthorizationBinding, userName: String, password: String) {
        val activity = activity ?: return
        manager = AuthorizationManager(activity, false).apply {
            // The form is locked while the request runs so it cannot be sent twice.
            progressListener = object : AuthorizationManager.ProgressListener {
                override fun onStart() {
                    binding.authorizationForm.submit.isEnabled = false
                }

                override fun onStop() {
                    binding.authorizationForm.submit.isEnabled = true
                }
            }
            serviceListener = AuthorizationManager.AuthorizedListener { service, _ ->
                EventBus.post(ServiceEvent(service))
                close(Activity.RESULT_OK)
            }
            authorize(userName, password, "")
        }
    }

    override fun onDestroyView(view: View) {
        manager?.cancelRequest()
        super.onDestroyView(view)
    }

    private fun close(resultCode: Int) {
        activity?.apply {
            setResult(resultCode)
            finish()
        }
    }
}
