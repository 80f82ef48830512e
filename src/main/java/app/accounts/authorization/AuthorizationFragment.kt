package app.accounts.authorization

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.account.ops.AuthorizationManager
import app.account.providers.AuthAccount
import app.common.ConnectionErrorDialog
import app.databinding.AuthorizationBinding
import app.di2.AppContainer
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent.AppComponentImpl
import com.evsanor.arkansas.android.R
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import reader.BaseFragment
import session.CurrentSession
import utils.TextInputUtils

/**
 * The sign-in screen: social providers, the email/password form and, on the flipper's second page,
 * password recovery. Its helpers in this package are the listeners and collectors wired up here.
 */
class AuthorizationFragment : BaseFragment() {

    lateinit var viewModelProvider: ViewModelProvider.Factory

    // Kotlin helpers read viewModel/binding as properties, others call getViewModel()/getBinding();
    // the JVM getters are renamed so both spellings resolve.
    val viewModel: AuthorizationViewModel by viewModels { viewModelProvider }
        @JvmName("viewModelValue") get

    private var _binding: AuthorizationBinding? = null
    val binding: AuthorizationBinding
        @JvmName("bindingValue") get() = _binding!!

    fun getViewModel(): AuthorizationViewModel = viewModel

    fun getBinding(): AuthorizationBinding = binding

    val authorizationForm: AuthorizationBinding.AuthorizationForm
        get() = binding.authorizationForm

    /** The account the form is for: the one signed in on the current service, else none (no email). */
    val formState: FormState
        get() = FormState(FormAccount(CurrentSession.getService()?.takeIf { it.isLoggedIn }?.userName.orEmpty()))

    /** Created per sign-in attempt by AccountCheckRunnable once the connection is known. */
    lateinit var checker: AuthorizationManager

    val userNotification = UserNotification()

    /** The code the opener asked the result under; also passed on when registration is opened. */
    val requestCode: Int
        get() = arguments?.getInt("requestCode", 0) ?: 0

    private var progressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (ComponentHolder2.Holder.instance as AppComponentImpl).apply {
            viewModelProvider = viewModelFactoryProvider.get()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AuthorizationBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val form = authorizationForm
        binding.close.setOnClickListener(CloseClickListener(0, this))
        form.userName.onFocusChangeListener = FocusKeyboardListener(this)
        form.password.imeOptions = EditorInfo.IME_ACTION_DONE
        form.password.setOnEditorActionListener(AuthorizationEditorActionListener(this))
        form.submit.setOnClickListener { submit() }
        form.forgotPassword.setOnClickListener(FormNextClickListener(this, binding))
        binding.recoveryLayout.recoverySend.setOnClickListener(RecoveryClickListener(this))
        binding.recoveryLayout.recoveryBack.setOnClickListener(BackClickListener(this))
        binding.root.addOnLayoutChangeListener(LayoutChangeListener(this))

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch { collectAuthState(owner, viewModel.state, this@AuthorizationFragment) }
        owner.lifecycleScope.launch { collectSocialProviders(owner, viewModel.eventFlow, this@AuthorizationFragment) }
        // The provider buttons: the client configuration's sign-in systems this build carries.
        viewModel.sendEvent(AuthAction.OnProvidersRequested)
    }

    override fun onDestroyView() {
        hideProgressDialog()
        _binding = null
        laidOutHeight = -1
        super.onDestroyView()
    }

    override fun handleBack(): Boolean {
        onBackClicked()
        return true
    }

    @Deprecated("Social SDKs still answer through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.sendEvent(AuthAction.SocialNetworkActivityResult(requestCode, resultCode, data))
    }

    /** From the recovery page back goes to the form; from the form it leaves the screen. */
    fun onBackClicked() {
        val flipper = binding.flipper
        if (flipper.displayedChild > 0) {
            flipper.setInAnimation(requireContext(), R.anim.slide_right_in)
            flipper.setOutAnimation(requireContext(), R.anim.slide_right_out)
            flipper.showPrevious()
        } else {
            viewModel.sendEvent(AuthAction.OnBackPressedAction)
            finish()
        }
    }

    /** Validates the form and signs in once a connection is available. */
    fun submit() {
        val form = authorizationForm
        val userName = TextInputUtils.getText(form.emailLayout)
        val password = TextInputUtils.getText(form.passwordLayout)
        showFieldError(form.emailLayout, if (userName.isEmpty()) getString(R.string.error_empty_username) else null)
        if (userName.isEmpty() || password.isEmpty()) return
        showKeyboard(false, form.password)
        ConnectionErrorDialog(activity).apply {
            connectedListener = AccountCheckRunnable(this@AuthorizationFragment, userName, password, "")
            failureListener = FinishCallback(this@AuthorizationFragment)
        }.checkAndShow()
    }

    fun showKeyboard(show: Boolean, view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun setLoading(loading: Boolean) {
        val binding = _binding ?: return
        // The form is locked while a request runs so it cannot be sent twice.
        binding.authorizationForm.submit.isEnabled = !loading
        binding.authorizationForm.emailLayout.isEnabled = !loading
        binding.authorizationForm.passwordLayout.isEnabled = !loading
        binding.onboardingAuthorization.onboardingAuthorizationProgress.visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    fun showProgressDialog(message: String?, cancelable: Boolean) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        hideProgressDialog()
        progressDialog = ProgressDialog(activity).apply {
            setMessage(message)
            setCancelable(cancelable)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private var laidOutHeight = -1

    /**
     * Re-measures after the keyboard changed the screen's height. LayoutChangeListener calls this on
     * every layout pass, so an unchanged height asks for no further pass: otherwise layout would
     * never settle (one more pass each frame).
     */
    fun updateLayout() {
        val binding = _binding ?: return
        if (binding.root.height == laidOutHeight) return
        laidOutHeight = binding.root.height
        binding.authorizationContainer.requestLayout()
    }

    /** Without providers only the email form is offered. */
    fun onNoProviders() {
        val onboarding = binding.onboardingAuthorization
        onboarding.onboardingAuthorizationProviders.visibility = View.GONE
        onboarding.onboardingAuthorizationProgress.visibility = View.GONE
    }

    fun addProviderButton(account: AuthAccount, context: Context, container: LinearLayout) {
        val button = Button(context)
        button.text = account.title
        button.contentDescription = account.getContentDescription(context)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(account.iconRes, 0, 0, 0)
        button.setTextColor(ContextCompat.getColor(context, account.labelColorRes))
        button.setBackgroundResource(account.backgroundRes)
        button.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        button.setOnClickListener(ProviderClickListener(this, account))
        container.addView(button)
    }

    /** A provider tap asks the view model which service to sign in to first. */
    fun onProviderSelected(account: AuthAccount) {
        showProgressDialog(null, true)
        viewModel.sendEvent(AuthAction.OnServiceChangeRequired(account))
    }

    fun startProviderAuthorization(account: AuthAccount) {
        val activity = activity ?: return
        val service = CurrentSession.activeService() ?: return
        setLoading(true)
        account.signIn(activity, service, false, null, object : AuthAccount.AuthKeyCallback {
            override fun showError(message: String) {
                setLoading(false)
                val form = _binding?.authorizationForm ?: return
                form.message.text = message
                form.message.visibility = View.VISIBLE
            }

            // The provider's key signs this device in on the current service (the key as the user
            // name, the device id as the activation number); the screen closes once authorized.
            override fun onAuthKeyReceived(authKey: String, subscribe: Boolean) {
                setLoading(false)
                checker = AppContainer.getInstance().authorizationManagerFactory.create(activity).apply {
                    serviceListener = AuthorizationManager.AuthorizedListener { signedIn, _ ->
                        if (subscribe) viewModel.analytics.onProviderSubscribed(account.id)
                        else signedIn?.let { viewModel.analytics.onProviderSignedIn(it, account.id) }
                        closeWithResult(Activity.RESULT_OK, false)
                    }
                    failureListener = FragmentCallbackBinder(this@AuthorizationFragment)
                    progressListener = ToggleListener(this@AuthorizationFragment)
                }
                checker.authorizeCurrentService(authKey, AppContainer.getInstance().generalInfo.deviceId)
            }
        })
    }

    fun finish() {
        closeWithResult(Activity.RESULT_CANCELED, false)
    }

    fun dismiss() {
        routerFragment?.removeFragment(this)
    }

    fun handleResult(resultCode: Int, removed: Boolean) = closeWithResult(resultCode, removed)

    fun updateState(resultCode: Int, removed: Boolean) = closeWithResult(resultCode, removed)

    /** Closes the screen; the opener learns the code and whether a provider was removed. */
    fun closeWithResult(resultCode: Int, removed: Boolean) {
        _binding?.let { showKeyboard(false, it.root) }
        hideProgressDialog()
        finishWithResult(resultCode, Intent().putExtra("provider_removed", removed))
    }

    class FormState(val account: FormAccount)

    class FormAccount(val email: String)

    /** Plain error dialogs of the screen. */
    class UserNotification {
        fun createDialog(activity: Activity, title: String, message: String): AlertDialog =
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, DismissClickListener())
                .create()
    }

    companion object {
        // The screen's listeners read this on each callback; it has no other meaning.
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun setLoading(fragment: AuthorizationFragment, loading: Boolean) = fragment.setLoading(loading)

        @JvmStatic
        fun showFieldError(layout: TextInputLayout, error: String?) {
            layout.error = error
            layout.isErrorEnabled = error != null
        }
    }
}
