/*
 * Hosts the account-creation form: when the user is authorized, it configures the toolbar
 * controls, loads per-field settings from an XML resource into layoutConfigs keyed by view id, and
 * hands the form's button events to RegistrationListener. Launch arguments are copied into
 * view-model flags that handleRegistrationResult later reads to decide whether the screen reports
 * its result and closes, navigates back, or first shows a warning dialog. Results reach the opener
 * through setResult, and openDeepLink reports success before routing to a home screen. The
 * progress dialog, alerts and keyboard are managed here so that the listener can drive them
 * through the fragment.
 */
package app.di

import android.app.Activity
import android.app.ProgressDialog
import androidx.appcompat.app.AlertDialog
import android.view.inputmethod.InputMethodManager
import navigation.ActivityResultListener
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.accounts.authorization.EmailConsentFragment
import app.di2.AppComponent
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.accounts.databinding.CreateAccountBinding
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.di.RegistrationEvent
import formconfig.ConfigLoader
import fragmentresult.FragmentResultSender
import javax.inject.Inject
import kotlinx.coroutines.launch
import formconfig.FieldConfig
import logging.Logger2
import logging.reportError
import navigation.ActivityHelper
import org.w3c.dom.Element
import reader.ReaderBaseFragment
import resources.ResourceUtils
import theme.ReadingContext
import validation.InputValidator
import app.extensions.hide
import app.extensions.show

class RegistrationFragment : ReaderBaseFragment<CreateAccountBinding>(),
    EmailConsentFragment.ConsentCallback {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Field settings keyed by resolved view id, recreated empty on every setUpView and then filled
     * from the XML config. RegistrationListener writes the four user fields' text into it and
     * skips validation for any id without an entry.
     */
    lateinit var layoutConfigs: SparseArray<FieldConfig>

    val inputValidator = InputValidator()

    /**
     * Only one progress dialog is kept at a time; showProgressDialog dismisses the previous one
     * before replacing it.
     */
    private var progressDialog: ProgressDialog? = null


    /**
     * Scoped to this fragment by the viewModels delegate and created on first access, using
     * viewModelProvider as its factory.
     */
    val viewModel: RegistrationViewModel by viewModels { viewModelProvider }
    override val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> CreateAccountBinding
        get() = CreateAccountBinding::inflate

    private val navigationController
        get() = AppContainer.instance.navigationController


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to run here, before setUpView first reads viewModel, because the
        // viewModels factory lambda reads the lateinit viewModelProvider.
        AppComponent.component.inject(this)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val wrapper = ReadingContext(requireContext(), R.style.Theme_Pressreader)
        // cloneInContext makes every view inflated for this fragment resolve resources through the
        // ReadingContext built from the current context and the Theme_Pressreader style.
        return inflater.cloneInContext(wrapper)
    }

    override fun CreateAccountBinding.setUpView() {
        layoutConfigs = SparseArray()

        // Without authorization the screen closes at once through finish and none of the views are
        // wired, but the argument flags and collectors below still run.
        if (!viewModel.appConfiguration.authorization.isAuthorized) {
            finish()
        } else {
            viewModel.analyticsService.onScreenStart()

            binding.rootView.apply {

                findViewById<View>(R.id.dialog_title).hide()

                // The show-skip-button argument is read here directly, because the arguments
                // further down assign isAccountCreated only after this check.
                if (arguments?.getBoolean("show_skip_button", false) ?: viewModel.isAccountCreated) {
                    // Turns the confirm button into a skip link that reports success and opens the
                    // user's start page.
                    findViewById<TextView>(R.id.dialog_confirm).apply {
                        text = resources.getText(R.string.onboarding_authorization_skip)
                        val params = layoutParams
                        // Width and gravity change only when the parent is a LinearLayout;
                        // otherwise only the text and click handler are changed.
                        if (params is LinearLayout.LayoutParams) {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            layoutParams = params
                            gravity = Gravity.END
                        }
                        setOnClickListener {
                            openDeepLink()
                        }
                    }
                }

                findViewById<ImageButton>(R.id.dialog_close)?.visibility = View.GONE

                findViewById<ImageView>(R.id.dialog_back)?.apply {
                    setImageResource(R.drawable.ic_arrow_back_white_24dp)
                    show()
                    setOnClickListener {
                        // Back counts as an unsuccessful attempt without extra navigation, so
                        // depending on the launch flags the opener gets RESULT_CANCELED directly
                        // or the warning dialog appears first.
                        handleRegistrationResult(false, false)
                    }
                }

                binding.createAccountView.setListener(RegistrationListener(this@RegistrationFragment))
                val layoutConfigList = layoutConfigs
                try {
                    // Each element's layout_id attribute names a view id resource, and that id
                    // becomes the key; a later element that resolves to the same id replaces the
                    // earlier entry.
                    ConfigLoader.load(R.raw.registration_config_base).apply {
                        for (i in 0 until length) {
                            val fieldElement = item(i) as Element
                            val id = ResourceUtils.getIdentifier(
                                AppContainer.instance.context,
                                "id",
                                fieldElement.getAttribute("layout_id")
                            )
                            layoutConfigList.put(id, FieldConfig(fieldElement))
                        }
                    }
                } catch (ex: Exception) {
                    // A failing load is logged and reported but not rethrown, so layoutConfigs
                    // keeps whatever entries were added before the failure.
                    Logger2.instance.tag("RegistrationActivity").info("no extra registration config")
                    ex.reportError()
                }

                // When the user is already signed in on another service, an alert names it
                // (preferred_service) and closes the screen on OK.
                if (arguments?.getBoolean("authorized_on_other_host", false) == true) {
                    val message = this@RegistrationFragment.getString(
                        R.string.authorized_at,
                        arguments?.getString("preferred_service")
                    )
                    showAlertDialog("", message) { finish() }
                }
                binding.createAccountView.findViewById<View>(R.id.user_email)?.requestFocus()
            }
        }
        viewModel.analyticsService.onScreenLoaded()
        // A missing key takes its default value. Example: requestForResult 20004 makes
        // isRegistered true, while an absent key yields INITIAL_STATE (0), so isRegistered is
        // false.
        arguments?.apply {
            viewModel.isLoading = this.getBoolean("return_to_payment", false)
            viewModel.isSubmitting =
                this.getBoolean("navigate_to_trial_dialog", false)
            viewModel.isAccountCreated = this.getBoolean("show_skip_button", false)
            viewModel.isRegistered =
                this.getInt("requestForResult", INITIAL_STATE) == 20004
        }

        viewModel.let {

            // Both collectors run in the view lifecycle scope, so they are cancelled when the view
            // is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                // Only TermsAndConditions is acted on here; every other event is ignored.
                it.eventFlow.collect { event ->
                    when (event) {
                        is NavigationEvent.TermsAndConditions -> {
                            navigationController.openTermsAndConditions(context = requireContext())
                        }
                        else -> Unit
                    }
                }
            }
            // A sign-up's result activates the new account on this device (InitViewModelCollector).
            viewLifecycleOwner.lifecycleScope.launch { InitViewModelCollector(viewLifecycleOwner, it.state, this@RegistrationFragment).collect() }
        }
    }

    override fun onConsentDone() {
        // Consent ends with success but without navigating back, so only the result is delivered.
        finishWithResult(Activity.RESULT_OK, false)
    }

    /**
     * Attaches the created service only on RESULT_OK and always delivers the result through
     * setResult. It navigates back only when navigateBack is true and the result is RESULT_OK.
     * Example: (RESULT_CANCELED, true) reports the cancel and leaves the screen in place.
     */
    fun finishWithResult(resultCode: Int, navigateBack: Boolean) {
        val isSuccessResult = Activity.RESULT_OK == resultCode
        val data = Intent()
        if (Activity.RESULT_OK == resultCode) {
            data.putExtra(
                "extra_created_service",
                viewModel.serviceManager.createdService()
            )
        }
        setResult(resultCode, data)

        if (!navigateBack || !isSuccessResult) return
        navigationController.navigateBack(routerFragment, this)
    }

    /**
     * Clears the progress dialog and keyboard and notifies the router fragment, then picks the
     * outcome by flag priority. isSubmitting emits TrialDialog first; isLoading follows;
     * isRegistered never navigates back; a get_issues_result argument or isAccountCreated comes
     * next. Otherwise a warning is shown whose OK opens the start page on success or just reports
     * the result.
     */
    fun handleRegistrationResult(isSuccessful: Boolean, navigateBack: Boolean) {
        val getIssuesResponse =
            arguments?.getParcelable<GetIssuesResponse>("get_issues_result")
        hideProgressDialog()
        showKeyboard(false, null)

        routerFragment?.let {
            // The router fragment receives the success flag under registration_result, with
            // registration as the result key.
            FragmentResultSender.send(bundleOf("registration_result" to isSuccessful),
                it, "registration"
            )
        }

        val resultCode = if (isSuccessful) Activity.RESULT_OK else Activity.RESULT_CANCELED

        when {
            viewModel.isSubmitting -> {
                viewModel.sendEvent(RegistrationEvent.TrialDialog)
                finishWithResult(resultCode, navigateBack)
            }
            viewModel.isLoading -> finishWithResult(resultCode, navigateBack)
            viewModel.isRegistered -> finishWithResult(resultCode, false)
            getIssuesResponse != null || viewModel.isAccountCreated ->
                finishWithResult(resultCode, navigateBack)
            else -> requireActivity().runOnUiThread {
                showAlertDialog(
                    getString(R.string.warning),
                    getString(R.string.issues_update_progress),
                    getString(R.string.ok),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(arg0: DialogInterface, arg1: Int) {
                            if (isSuccessful) {
                                // openDeepLink itself reports RESULT_OK with navigation.
                                openDeepLink()
                            } else {
                                finishWithResult(resultCode, false)
                            }
                        }
                    },
                    object : DialogInterface.OnCancelListener {
                        override fun onCancel(arg0: DialogInterface) {
                            // Dismissing the warning reports resultCode without navigating, so
                            // even a successful attempt then skips the start page.
                            finishWithResult(resultCode, false)
                        }
                    }
                )
            }
        }
    }

    fun openDeepLink() {
        // The router is taken from the activity before finishWithResult navigates back; the start
        // page is opened only if a router exists.
        val fragment = ActivityHelper.getRouterFragment(activity)
        finishWithResult(Activity.RESULT_OK, true)
        fragment?.let { router ->

            val index = when (viewModel.userSettings.startPage) {
                "LocalStore" -> 0
                "MyPublications" -> 1
                "MyLibrary" -> 2
                "Newsfeed" -> 3
                else -> -1
            }

            // Example: "MyLibrary" gives index 2 and DeepLinkItem.MyLibrary. Only the Newsfeed
            // result changes the routing below, so every other start page, including unknown ones,
            // ends in openHome.
            val deepLink = when (index) {
                0 -> DeepLinkItem.PublicationsCatalog()
                1 -> DeepLinkItem.MyPublications(false)
                2 -> DeepLinkItem.MyLibrary()
                3 -> DeepLinkItem.Newsfeed()
                else -> null
            }

            // With a Newsfeed start page and the landing_tab_experiment_state experiment, home is
            // opened as a fragment built by toHome from an empty Intent.
            if (deepLink is DeepLinkItem.Newsfeed &&
                viewModel.userSettings.experiments.contains("landing_tab_experiment_state")
            ) {
                router.openFragment(
                    navigationController.toHome(Intent())
                )
            } else {
                navigationController.openHome(router)
            }
        }
    }

    /** Closes the screen; its opener learns nothing was created. */
    fun finish() {
        finishWithTargetController(Activity.RESULT_CANCELED)
    }

    /** Hands the result to the screen that opened this one, or to the activity, without closing. */
    fun setResult(resultCode: Int, data: Intent) {
        // If there is neither a target fragment nor an activity implementing
        // ActivityResultListener, the result is dropped.
        val target = targetBaseFragment
        if (target != null) {
            target.onControllerResult(this, resultCode, data)
        } else {
            (activity as? ActivityResultListener)?.onFragmentResult(this, resultCode, data)
        }
    }

    /** An alert with one OK button; onOk runs when it is pressed. */
    fun showAlertDialog(title: String?, message: String?, onOk: (() -> Unit)?) {
        // Nothing is shown when the fragment is detached or its activity is finishing, in which
        // case onOk never runs.
        val activity = activity ?: return
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk?.invoke() }
            .show()
    }

    fun showAlertDialog(
        title: String?,
        message: String?,
        okText: String?,
        onOk: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnCancelListener,
    ) {
        // Same guards as the one-button variant, so neither listener runs when no dialog is shown.
        val activity = activity ?: return
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText, onOk)
            .setOnCancelListener(onCancel)
            .show()
    }

    /** A progress dialog whose Cancel button (and back, when cancelable) runs onCancel. */
    fun showProgressDialog(onCancel: DialogInterface.OnClickListener, cancelable: Boolean) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Dismissing first keeps an earlier dialog from being orphaned when this reference is
        // replaced.
        hideProgressDialog()
        progressDialog = ProgressDialog(activity).apply {
            isIndeterminate = true
            setCancelable(cancelable)
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), onCancel)
            // A cancel by back press reaches onCancel as BUTTON_NEGATIVE, so the button and the
            // back key run the same handler.
            setOnCancelListener { onCancel.onClick(it, DialogInterface.BUTTON_NEGATIVE) }
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        // Nulling the field makes a repeated hide a no-op.
        progressDialog = null
    }

    /** With no view given, the screen's focused view (or its root) takes or gives up the keyboard. */
    fun showKeyboard(show: Boolean, view: View?) {
        // When the given view, the focused view and the root view are all null, the call does
        // nothing.
        val target = view ?: activity?.currentFocus ?: this.view ?: return
        val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Hiding needs only the window token, so any view attached to the window works as the
            // target.
            imm.hideSoftInputFromWindow(target.windowToken, 0)
        }
    }

    companion object {
        /**
         * Default for requestForResult when the key is absent; because it differs from 20004,
         * isRegistered stays false.
         */
        private const val INITIAL_STATE = 0
    }
}
