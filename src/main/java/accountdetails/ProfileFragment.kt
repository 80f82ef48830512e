package accountdetails

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import navigation.ActivityHelper
import reader.BaseFragment
import session.CurrentSession

/**
 * The account details of the current service: who is signed in and on which plan (the user
 * profile the server gives), and the ways to change the personal information, the password and
 * the subscription. Its controls send [ProfileEvent]s through dispatch
 * (now) or postEvent (after the current click has been handled).
 */
class ProfileFragment : BaseFragment() {

    val pageController: ActivityHelper
        get() = AppContainer.getInstance().pageController

    // The user profile comes from the RxJava 3 repository.
    private val profileRequests = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private var nameView: TextView? = null
    private var emailView: TextView? = null
    private var planView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                setText(R.string.my_account)
                textSize = 20f
            })
            nameView = TextView(context).also { addView(it) }
            emailView = TextView(context).also { addView(it) }
            planView = TextView(context).also { addView(it) }
            addView(button(R.string.user_info_edit_title, ActionClickListener(0, this@ProfileFragment)))
            addView(button(R.string.change_password, ViewActionListener(0, this@ProfileFragment)))
            addView(button(R.string.subscription_plans, DialogActionListener(0, this@ProfileFragment)))
        }
    }

    private fun button(text: Int, listener: View.OnClickListener) = Button(requireContext()).apply {
        setText(text)
        gravity = Gravity.CENTER
        setOnClickListener(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAccount()
    }

    override fun onDestroyView() {
        profileRequests.clear()
        nameView = null
        emailView = null
        planView = null
        super.onDestroyView()
    }

    private fun bindAccount() {
        val service = CurrentSession.current()
        nameView?.text = service?.getDisplayName()
        emailView?.text = service?.userInfo?.email ?: service?.userName
        service ?: return
        // The profile is cached for an hour; a form that changed it asks for a fresh one.
        val profiles = AppContainer.getInstance().profileManager
        val refresh = profiles.isRefreshRequired
        profileRequests.add(
            AppContainer.getInstance().pageProvider.get().getProfile(service, refresh, false)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (refresh) profiles.isRefreshRequired = false
                    planView?.text = if (state.planName.isNullOrEmpty()) "" else getString(R.string.subscription_plan) + ": " + state.planName
                }, { error -> timber.log.Timber.e(error) })
        )
    }

    /** A form that saved the profile says so; the details then show the server's new profile. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data?.getBooleanExtra("EXTRA_PROFILE_UPDATED", false) == true) {
            AppContainer.getInstance().profileManager.isRefreshRequired = true
            CurrentSession.current()?.userInfo = null
            bindAccount()
        }
    }

    /** An account form over the app, for the current service's profile. */
    private fun openForm(form: Class<*>) {
        val service = CurrentSession.current() ?: return
        startActivityForResult(Intent(requireContext(), form).apply {
            putExtra("preferred_service", service.id)
            service.userInfo?.let { putExtra("user_info", it as android.os.Parcelable) }
        }, REQUEST_FORM)
    }

    /** Tells this instance apart from one recreated later (a form's result target checks it). */
    var instanceId: String = java.util.UUID.randomUUID().toString()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString(KEY_INSTANCE_ID)?.let { instanceId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_INSTANCE_ID, instanceId)
    }

    /** Whether the account's provider menus offer removal (the edit switch). */
    var editMode = false
        private set

    // The account's e-mail choices as last sent; the server takes both at once.
    private var newsConsent = false
    private var promoConsent = false

    // Signing the account out of its service goes through the account-details view model.
    private val accountDetails: AccountDetailsViewModel by lazy {
        androidx.lifecycle.ViewModelProvider(this, object : androidx.lifecycle.ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                AccountDetailsViewModel(AppContainer.getInstance().readerRef) as T
        }).get(AccountDetailsViewModel::class.java)
    }

    /** A screen being closed (or gone) takes no more clicks that would open another. */
    fun isFinishing(): Boolean = !isAdded || isRemoving || activity?.isFinishing != false

    fun dispatch(event: ProfileEvent) {
        handleEvent(event)
    }

    fun postEvent(event: ProfileEvent) {
        view?.post { handleEvent(event) }
    }

    fun handleEvent(event: ProfileEvent) {
        when (event) {
            ProfileEvent.EditProfile -> openForm(com.evsanor.pressreader.android.EditPersonalInfo::class.java)
            ProfileEvent.ChangePassword -> openForm(com.evsanor.pressreader.android.ChangePassword::class.java)
            // The account's subscriptions on the current service, each of which can be cancelled.
            ProfileEvent.ManageSubscription -> dialogRouter?.addFragment(ixnotor.IxnoTorFragment().apply {
                arguments = Bundle().apply { putLong("service_id", CurrentSession.current()?.id ?: 0L) }
            })
            ProfileEvent.Close -> finishWithTargetController(0)
            ProfileEvent.Completed -> bindAccount()
            is ProfileEvent.SignOut -> {
                AppContainer.getInstance().getSessionProvider().getManageAccountProviders()[event.providerId]?.signOut()
                bindAccount()
            }
            is ProfileEvent.Remove -> {
                val providers = AppContainer.getInstance().getSessionProvider()
                providers.getManageAccountProviders()[event.providerId]?.signOut()
                providers.providers.remove(event.providerId)
                bindAccount()
            }
            is ProfileEvent.CancelProduct -> cancelProduct(event.productId)
            ProfileEvent.SignOut -> accountDetails.apply { service = CurrentSession.current() }.deauthorize()
            is ProfileEvent.EditMode -> editMode = event.enabled
            is ProfileEvent.Toggle -> updateNewsConsent(event.checked)
            is ProfileEvent.ConnectProvider -> connectProvider(event.provider, event.account)
        }
    }

    /** Sends the news e-mail choice; on failure the switch's old value stays the one kept. */
    private fun updateNewsConsent(enabled: Boolean) {
        val service = CurrentSession.current() ?: return
        profileRequests.add(
            io.reactivex.rxjava3.core.Completable.fromAction {
                app.api.ConsentRepository.update(service, service.userInfo?.promoEmails ?: promoConsent, enabled).blockingAwait()
            }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ newsConsent = enabled }, { error -> timber.log.Timber.e(error) })
        )
    }

    /**
     * Runs the provider's own sign-in for the current service; once it answers with a key, the
     * provider is one of the account's and the details show the account as it is now.
     */
    private fun connectProvider(provider: externalauth.ExternalAuthProvider, account: app.account.providers.AuthAccount?) {
        val service = CurrentSession.current() ?: return
        provider.signIn(requireActivity(), service, object : externalauth.ExternalAuthProvider.Callback {
            override fun onError(error: String) {
                android.widget.Toast.makeText(requireContext(), error, android.widget.Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(result: String, subscribe: Boolean) {
                account?.let { AppContainer.getInstance().getSessionProvider().providers[it.id] = it }
                bindAccount()
            }
        })
    }

    /**
     * Cancels the product at the end of its paid period (no refund) on the current service, off
     * the main thread; the details then show the plan the server now gives.
     */
    private fun cancelProduct(productId: Int) {
        val service = CurrentSession.current() ?: return
        val subscription = ixnotor.model.Subscription2().apply {
            id = productId.toLong()
            serviceId = service.id
        }
        profileRequests.add(
            io.reactivex.rxjava3.core.Completable.fromAction { ixnotor.data.SubscriptionRepository.delete(subscription, false, false) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    AppContainer.getInstance().profileManager.isRefreshRequired = true
                    bindAccount()
                }, { error -> timber.log.Timber.e(error) })
        )
    }


    companion object {
        private const val REQUEST_FORM = 7301
        private const val KEY_INSTANCE_ID = "profile_instance_id"

        /** The code the details' forms answer under (their dialogs' listeners read it). */
        const val REQUEST_CODE = REQUEST_FORM
    }
}
