/*
 * Runs the main screen's shell: two fragment routers, one for main screens and one stacked above
 * it for splash, onboarding, sign-in and other dialog flows, plus the start-up sequence that leads
 * from splash to the first screen. onCreate wires injected services, seeds the dialog router with
 * a splash fragment, and observes the SplashViewModel, whose state and command LiveData drive
 * navigation. Fragment and activity results feed back into the view model through goNext, load and
 * its commands value. Incoming intents are split between OAuth redirects, AppsFlyer links, article
 * ids and general deep links. Rx subscriptions share one CompositeDisposable that onDestroy
 * clears, and the authorization, sign-in and no-internet dialogs hand off to each other through
 * callbacks.
 */
package com.evsanor.pressreader.android.oem

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider

import com.appsflyer.AppsFlyerLib
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinking

import javax.inject.Inject

import analytics.Analytics2

import app.di2.AppContainer

import articles.ArticleItemsMapper

import app.signin.SignInFragment

import app.account.ops.AuthorizationManager

import app.issues.BaseActivity

import mirovik.HotSpotClickListener
import mirovik.HotSpotPopupHost
import popup.AppPopupWindow

import common.AppUpdateHelper
import common.OfflineDialog

import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import app.di.providers.CacheStore

import app.startup.AppInitializer

import events.ServiceEvents

import gdpr.GdprManager

import app.onboarding.OnboardingFragment

import launch.GdprConfigCallback
import launch.SplashConfigCallback
import launch.SplashState

import navigation.ActivityResultListener
import navigation.NavBarProvider
import navigation.ActivityHelper

import rx.ext.subscribeSafely

import app.issue.parse.ReadingEvents

import resources.ResourceUrlDownloader

import startup.CustomSplashFragment
import app.orders.FreeTrialFragment
import startup.SimpleSplashFragment
import startup.SplashFragment

import reader.BaseFragment

import app.profile.UserProfileRepository

class Main : BaseActivity(), ActivityResultListener, SplashFragment.Listener,
    OnboardingFragment.Listener, FreeTrialFragment.Listener, HotSpotPopupHost {

    /**
     * Request codes matched in onActivityResult; requestSplash is also the code passed to the
     * OAuth client when a sign-in redirect arrives in onNewIntent.
     */
    val requestDestination = 4001
    val requestOnboarding = 4002
    val requestSplash = 4003

    val requestUpdate = 4004
    val requestRetry = 4005
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Resolved from the app container on first access, which happens when onCreate sets up the
     * navigation bar.
     */
    val navBarProvider: NavBarProvider by lazy {
        AppContainer.getInstance().getNavBarProvider()
    }
    @Inject
    lateinit var userProfileRepository: UserProfileRepository
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var appConfiguration: AppConfiguration
    @Inject
    lateinit var resourceUrlDownloader: ResourceUrlDownloader

    @Inject
    lateinit var deepLinking: DeepLinking

    @Inject
    lateinit var analytics: Analytics2

    @Inject
    lateinit var serviceManager: ServiceManager

    @Inject
    lateinit var cacheStore: CacheStore

    @Inject
    lateinit var readingEvents: ReadingEvents

    lateinit var navigationBar: ViewGroup

    lateinit var navigationBarContainer: ViewGroup

    lateinit var navigationController: ActivityHelper
    lateinit var oemParams: AppConfiguration.OemParams

    lateinit var authorizationManager: AuthorizationManager
    var errorDialog: AlertDialog? = null
    var loginDialog: AlertDialog? = null

    var appUpdateManager: AppUpdateHelper? = null

    lateinit var viewModel: SplashViewModel
    /**
     * Set in onCreate from the layout's fragment containers; getRouter and getDialogRouter check
     * isInitialized, so they give null before that point.
     */
    lateinit var routerFragment: RouterFragment
    lateinit var dialogRouterFragment: RouterFragment

    /**
     * Holds every Rx subscription this activity starts, including deep-link resolution and article
     * fetches, so onDestroy can drop them all at once.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything else so every @Inject field is set before the following
        // steps read it.
        AppInitializer.instance?.component?.inject(this)
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.oem_main)
        navigationController = AppContainer.getInstance().getNavigationController()
        oemParams = appConfig().oemParams

        navigationBar = findViewById(R.id.navigation_bar)
        navigationBarContainer = findViewById(R.id.navigation_bar_container)

        dialogRouterFragment = supportFragmentManager.findFragmentById(R.id.dialog_fragment_container) as RouterFragment
        routerFragment = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as RouterFragment

        // The splash is added only when the dialog router is empty; when the activity is recreated
        // with restored fragments, their stack is kept as is.
        if (! dialogRouterFragment.hasFragments()) {
            // getIdentifier returns 0 when the app has no layout by that name, which selects the
            // branch below.
            val layoutId = resources.getIdentifier(
                "fragment_splash_arkansas",
                "layout", packageName
            )
            val args = Bundle()
            args.putInt("layoutId", layoutId)

            // The simple splash wins whenever configured; otherwise a missing custom layout (id 0)
            // gives the default SplashFragment with this activity as listener, and a present one
            // gives CustomSplashFragment, which gets no listener here.
            val fragment: BaseFragment = if (appConfig().splashConfig.useSimpleSplash) {
                SimpleSplashFragment()
                    .also { it.listener = this }
            } else {
                if (layoutId == 0) {
                    SplashFragment().also {
                        it.listener = this
                    }
                } else {
                    CustomSplashFragment()
                }
            }

            dialogRouterFragment.clearBackStack()
            dialogRouterFragment.addFragment(fragment)
        }

        navBarProvider.setup(routerFragment, this, navigationBar)


        // Items from this stream are ignored; the subscription only lives until the activity is
        // destroyed.
        ServiceEvents.serviceUpdates()
            .subscribe { }
            .let { disposables.add(it) }

        // A change of service invalidates both stacks, so both routers are reset; a service that
        // is not migrated then prompts for sign-in.
        ServiceEvents.serviceChanges()
            .subscribe {
                routerFragment.resetFragments()
                dialogRouterFragment.resetFragments()
                if (! it.isMigrated()) {
                    showSignInDialog()
                }
            }.let { disposables.add(it) }


        val downloadObserver = io.reactivex.internal.observers.CallbackCompletableObserver({ timber.log.Timber.d(it) }, { })
        // Checks resource URLs for updates with any error turned into completion, so start-up
        // carries on when the check fails.
        io.reactivex.internal.operators.completable.CompletableOnErrorComplete(resourceUrlDownloader.checkUpdates(true), io.reactivex.internal.functions.Functions.alwaysTrue()).subscribe(downloadObserver)
        disposables.add(downloadObserver)

        appUpdateManager = AppUpdateHelper(this)
        resourceUrlDownloader.download()

        showAuthorizationDialog()

        // Restored fragments are new instances whose listener this code never set, so the three
        // listener-bearing types are reattached here; other types are left alone.
        for (fragment in dialogRouterFragment.fragments()) {
            when (fragment) {
                is SplashFragment -> fragment.listener = this
                is OnboardingFragment -> fragment.listener = this
                is FreeTrialFragment -> fragment.listener = this
            }
        }

        // Taken from the activity's ViewModelStore with the injected factory, so the same
        // SplashViewModel survives configuration changes.
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelProvider
        )[SplashViewModel::class.java]

        // navigateToStartScreen returns early when the main router already has fragments, so a
        // repeated Closed delivery does not open a second start screen.
        viewModel.state.observe(this) { state ->
            if (state == SplashState.Closed) {
                navigateToStartScreen()
            }
        }
        // Only OpenDestination, Dismiss and SignIn act here; any other command falls through to
        // Unit.
        viewModel.commands.observe(this) { action ->
            when (action) {
                is MainAction.OpenDestination -> navigateToStartScreen()
                is MainAction.Dismiss -> finish()
                is MainAction.SignIn -> dialogRouterFragment.addFragment(SignInFragment())
                else -> Unit
            }
        }


        dialogRouterFragment.updateVisibility()

        checkLoginCredentials()
    }

    /**
     * Runs only when an active service exists, Auth0 is enabled in the integrations config and the
     * service is not migrated. Credentials are read from shared-preferences storage; a valid set
     * is fetched, and both a fetch failure and the absence of a valid set report to the view model
     * through onCredentialsMissing, while a successful fetch does nothing further. It runs at the
     * end of onCreate and again from the migration sign-in dialog's positive button.
     */
    fun checkLoginCredentials() {
        serviceManager.activeService()?.takeIf {
            appConfig().integrations().isAuth0Enabled() && ! it.isMigrated()
        }?.let {
            val auth0 = Auth0(appConfig().integrations().auth0ClientId(), appConfig().integrations().auth0Domain())
            val apiClient = AuthenticationAPIClient(auth0)
            val credentialsManager = CredentialsManager(
                apiClient,
                SharedPreferencesStorage(this@Main)
            )

            if (credentialsManager.hasValidCredentials()) {
                credentialsManager.getCredentials(
                    object : Callback<Credentials, CredentialsManagerException> {
                        override fun onSuccess(credentials: Credentials) {}

                        override fun onFailure(error: CredentialsManagerException) = viewModel.onCredentialsMissing()
                    })
            } else {
                viewModel.onCredentialsMissing()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The URI is logged with its query cleared, so token and code values stay out of the log.
        timber.log.Timber.i("onNewIntent called with ${intent.data?.buildUpon()?.clearQuery()?.build()?.toString()}")
        // A redirect is recognised by a token or code query parameter; it is handed to the OAuth
        // client as an OK result for requestSplash, and only the client config's key names are
        // logged.
        if (intent.data?.queryParameterNames?.let {
                it.contains("token") || it.contains("code")
            } == true) {

            timber.log.Timber.i("${intent.data?.buildUpon()?.clearQuery()?.build()?.toString()} is considered sign in")
            AppContainer.getInstance().getOAuthClient().handleResult(requestSplash, RESULT_OK, intent)

            timber.log.Timber.i(
                "Client config contains ${
                    AppContainer.getInstance().getOAuthClient().getClientConfig().keys.joinToString(" | ")
                }"
            )
        }
        // The DeepLinkItem extra is opened first, then the URI-based paths run on the same intent,
        // whether or not it was a sign-in redirect.
        handleOpenDeepLink(intent)
        handleDeepLink(intent)
    }

    fun handleDeepLink(intent: Intent?) {
        // The emptiness check matters because contains with an empty string is true for any text,
        // which would send every link to AppsFlyer.
        if (appConfig().integrations().appsFlyerHost().isNotEmpty() &&
            intent?.data?.toString()?.contains(appConfig().integrations().appsFlyerHost()) == true
        ) {
            AppsFlyerLib.getInstance().performOnDeepLinking(intent, this)
        } else {
            // Without intent data, a "command" string extra is parsed as the URI instead.
            val uri = intent?.data
                ?: intent?.extras?.getString("command")?.let { Uri.parse(it) }

            uri?.also {
                // Without a query parameter, the text after "article_id=" is used; when that
                // marker is absent substringAfter returns the whole URI string, which the
                // digits-only check then rejects unless it is all digits. Example:
                // "app/open/article_id=42" has no query, so 42 is taken from the text.
                val articleId = it.getQueryParameter("article_id")
                    ?: it.toString().substringAfter("article_id=")

                // isDigitsOnly is true for an empty string, so emptiness is tested separately; a
                // numeric id starts an article fetch and clears the activity's stored intent so
                // later reads of it no longer see this link.
                if (articleId.isNotEmpty() && android.text.TextUtils.isDigitsOnly(articleId)) {
                    disposables.add(
                        fetchArticleItems(articleId).subscribeSafely()
                    )
                    setIntent(null)
                }

                // The resolved link drives fragment transactions, so results are observed on the
                // main thread; a null result or value opens nothing, and the intent is cleared
                // only after a link is opened. Resolution runs even when an article id was found
                // above.
                deepLinking.resolve(it).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { result ->

                        result?.value?.also { deeplink ->
                            navigationController.openDeepLink(
                                routerFragment,
                                dialogRouterFragment,
                                deeplink
                            )
                            setIntent(null)
                        }
                    }
                    .let { disposables.add(it) }
            }
        }
    }

    /**
     * Opens a DeepLinkItem passed as the "openDeeplink" parcelable extra directly, without the
     * resolution step used for URIs; an intent without it does nothing.
     */
    fun handleOpenDeepLink(intent: Intent?) {
        intent?.extras
            ?.getParcelable<DeepLinkItem>("openDeeplink")
            ?.also { deeplink ->
                navigationController.openDeepLink(
                    routerFragment,
                    dialogRouterFragment, deeplink
                )
            }
    }

    fun appConfig() = appConfiguration

    /**
     * Returns the index of the first SplashFragment in the dialog router, or -1 when none is
     * there.
     */
    fun indexOfDialogFragment(): Int {
        return dialogRouterFragment.fragments()
            .indexOfFirst { it is SplashFragment }
    }

    fun findDialogBase(): BaseFragment? {
        return indexOfDialogFragment()
            .takeIf { it != - 1 }
            ?.let {
                dialogRouterFragment.fragments().getOrNull(it) as? BaseFragment
            }
    }

    /**
     * The dialog router wins whenever it holds any fragment; only an empty dialog stack lets the
     * main router's top base fragment receive forwarded results. Example: dialog stack size 0 and
     * main size 2 gives the main router's top.
     */
    fun topFragment(): Fragment? {
        return when {
            dialogRouterFragment.stackSize() >= 1 -> dialogRouterFragment.getTopFragment()
            routerFragment.stackSize() > 0 -> routerFragment.getTopBaseFragment()
            else -> null
        }
    }

    /**
     * Does nothing once the main router has a screen, so the Closed state, the OpenDestination
     * command and authorization success can all call it without stacking screens. A start screen
     * other than Home, Library or Catalog opens nothing.
     */
    fun navigateToStartScreen() {
        when {
            routerFragment.hasFragments() ->
                return

            appConfig().oemParams.startScreen == AppConfiguration.StartScreen.Home ->
                navigationController.openFeed(
                    routerFragment,
                    "TopNews"
                )

            appConfig().oemParams.startScreen == AppConfiguration.StartScreen.Library ->
                navigationController.openLibrary(routerFragment)

            appConfig().oemParams.startScreen == AppConfiguration.StartScreen.Catalog ->
                navigationController.openCatalog(
                    routerFragment
                )
        }
    }

    /**
     * Builds an articles/GetItems request on the active service for one article id with fixed
     * options and the configured social profile id, maps the response with ArticleItemsMapper on
     * the computation scheduler and returns to the main thread. The returned Completable carries
     * only completion: a failure is logged and then turned into completion, so the caller's
     * subscription never sees an error.
     */
    fun fetchArticleItems(id: String): io.reactivex.Completable {
        val service = serviceManager.activeService()
        val inputParams = mapOf(
            "socialProfileId" to oemParams.socialProfileId
        )

        return ApiRequest(
            service,
            "articles/GetItems"
        )
            .run {
                addParam("articles", id)
                addParam("pages", "")
                addParam("options", "1")
                addParam("comment", "LatestByAll")
                addParam("viewType", "bookmarks")

                // Each entry of inputParams becomes its own request parameter; here that is only
                // socialProfileId.
                inputParams.keys.forEach {
                    addParam(it, inputParams[it])
                }

                io.reactivex.internal.operators.single.SingleMap(execute().observeOn(io.reactivex.schedulers.Schedulers.computation()), ArticleItemsMapper())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            }
            .let { items ->
                io.reactivex.internal.operators.completable.CompletableOnErrorComplete(
                    io.reactivex.internal.operators.completable.CompletableFromSingle(
                        io.reactivex.internal.operators.single.SingleDoOnError(
                            io.reactivex.internal.operators.single.SingleDoOnSuccess(items) { },
                            { timber.log.Timber.d(it) }
                        )
                    ),
                    io.reactivex.internal.functions.Functions.alwaysTrue()
                )
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the fragment chosen by topFragment gets the forwarded permission result.
        topFragment()?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

    }

    override fun onBackPressed() {
        when {
            // When the splash is the top of the dialog stack, back goes straight to the platform's
            // default handling.
            isTopDialog() -> super.onBackPressed()
            // The dialog router gets the first chance; when its handleBack returns false, the main
            // router is tried next.
            dialogRouterFragment.stackSize() >= 1 && dialogRouterFragment.handleBack() -> Unit
            // The main router pops only while more than one screen is on it, leaving its last
            // screen (a tab's first, which is not on the back stack) in place.
            routerFragment.stackSize() > 1 ->
                routerFragment.handleBack()

            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For the update helper's own request code, a result other than OK is only logged; the
        // code still falls through to the checks below.
        appUpdateManager?.run {
            if (requestCode == updateRequestCode) {
                if (resultCode != RESULT_OK) {
                    timber.log.Timber.e("Application update flow failed with result code: $resultCode")
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)

        // Every result is also forwarded to the top fragment before this activity's own dispatch.
        topFragment()?.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == requestUpdate -> when (resultCode) {
                RESULT_OK -> viewModel.onUpdateFlowFinished()
                RESULT_CANCELED -> {}
                // Result code 2 finishes the update flow the same way as RESULT_OK, while a cancel
                // does nothing.
                2 -> {
                    viewModel.onUpdateFlowFinished()
                }
            }
            requestCode == requestSplash -> when (resultCode) {
                RESULT_CANCELED -> {}
                else -> {
                    if (viewModel.appSettings.isReady()) {
                        val config = viewModel.appConfiguration
                        // The splash closes right away only with the simple splash, no pending
                        // action, and either an earlier pass recorded in preferences or a splash
                        // that is not required; otherwise it shows loading. Example: simple splash
                        // on, nothing pending, is_splash_passed false and isSplashRequired false
                        // gives Closed.
                        val state = if (config.splashConfig.useSimpleSplash &&
                            ! viewModel.hasPendingAction() &&
                            (viewModel.appSettings.preferences.getBoolean("is_splash_passed", false) ||
                                ! config.oemParams.isSplashRequired)
                        ) SplashState.Closed else SplashState.Loading

                        // An already closed splash is never moved back to loading, but the config
                        // load below runs in both cases.
                        if (viewModel.state.value != SplashState.Closed) {
                            viewModel.state.setValue(state)
                        }

                        viewModel.load(SplashConfigCallback(viewModel))
                    } else {
                        // When settings are not ready, the flow just advances without loading
                        // config.
                        viewModel.goNext()
                    }
                }
            }

            requestCode == requestOnboarding ->
                handleOnboardingResult(resultCode)

            requestCode == requestDestination ->
                handleLoginResult(resultCode, data)

            requestCode == requestRetry
            -> viewModel.goNext()
        }
    }

    /**
     * Sign-in is demanded when the config requires it and there is no active service or it is not
     * authorized. The SignIn argument negates isSignInRequired, so it is false in this branch.
     * Otherwise the need_show_onboarding flag opens the home destination, and anything else
     * advances the flow.
     */
    override fun onSplashFinished() {
        if (viewModel.appConfiguration.oemParams.isSignInRequired &&
            viewModel.serviceManager.activeService()
                ?.let { ! it.isAuthorized() } ?: true
        ) {
            viewModel.commands.setValue(
                MainAction.SignIn(! viewModel.appConfiguration.oemParams.isSignInRequired)
            )
        } else {

            if (viewModel.appSettings.isReady() && viewModel.appSettings.preferences.getBoolean("need_show_onboarding", false)) {
                viewModel.commands.setValue(MainAction.OpenDestination("DESTINATION_SCREEN_HOME"))
            } else {
                viewModel.goNext()
            }
        }
    }

    override fun onGdprAccepted() {
        // The acceptance is persisted with apply, which writes asynchronously, before the flow
        // continues.
        viewModel.appSettings.preferences.edit().putBoolean("GdprAccepted", true).apply()

        if (viewModel.hasPendingAction()) {
            viewModel.commands.setValue(MainAction.Proceed())
        } else {
            viewModel.load(GdprConfigCallback(viewModel))
        }
    }

    override fun onHomeRequested() {
        viewModel.commands.setValue(MainAction.OpenDestination("DESTINATION_SCREEN_HOME"))
    }

    override fun onContinue() {
        viewModel.goNext()
    }


    /**
     * Every BaseFragment in both routers is told, not just the visible top one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        routerFragment.fragments().forEach {
            if (it is BaseFragment)
                it
                    .onConfigurationChanged(newConfig)
        }

        dialogRouterFragment.fragments().forEach {
            if (it is BaseFragment)
                it
                    .onConfigurationChanged(newConfig)
        }
    }

    override fun getDialogRouter(): RouterFragment? {
        return if (this::dialogRouterFragment.isInitialized) dialogRouterFragment else null
    }

    override fun getRouter(): RouterFragment? {
        return if (this::routerFragment.isInitialized) routerFragment else null
    }

    /**
     * Onboarding and free-trial results return true and sign-in returns false; all three pass the
     * result on to the view model flow.
     */
    override fun onFragmentResult(fragment: BaseFragment, resultCode: Int, data: Intent?): Boolean {
        return when (fragment) {
            is OnboardingFragment -> {
                handleOnboardingResult(resultCode)
                true
            }

            is SignInFragment -> {
                handleLoginResult(resultCode, data)
                false
            }

            is FreeTrialFragment -> {
                viewModel.goNext()
                true
            }
            else -> false
        }
    }

    /**
     * A cancelled onboarding marks GDPR consent as required before the flow advances.
     */
    fun handleOnboardingResult(resultCode: Int) {
        if (resultCode == RESULT_CANCELED) {
            GdprManager.getInstance().setConsentRequired(true)
        }

        viewModel.goNext()
    }

    override fun onDismissRequested() {
        viewModel.commands.setValue(MainAction.Dismiss())
    }

    /**
     * Consent is marked required only for result code 2 and cleared for every other code. A
     * sign-up destination advances the flow first and then posts a SignIn command, so sign-in is
     * requested after the step change.
     */
    fun handleLoginResult(resultCode: Int, data: Intent?) {
        val destination = data?.getStringExtra("DESTINATION_SCREEN_KEY")

        viewModel
            .apply {
                GdprManager.getInstance().setConsentRequired(resultCode == 2)
                if (destination == "DESTINATION_SCREEN_SIGN_UP") {
                    goNext()
                    commands.setValue(MainAction.SignIn(! appConfiguration.oemParams.isSignInRequired))
                } else {
                    goNext()
                }
            }
    }

    /**
     * True when the splash is the last fragment of the dialog stack. Example: stack size 3 with
     * the splash at index 2 is true; at index 0 it is false, and with no splash the index is -1,
     * which never equals the last index of a non-empty stack.
     */
    fun isTopDialog(): Boolean {
        return dialogRouterFragment.stackSize() > 0 &&
            indexOfDialogFragment() == (dialogRouterFragment
                .stackSize() - 1)
    }

    override fun onProceedRequested() {
        viewModel.commands.setValue(MainAction.Proceed())
    }

    fun showAuthorizationDialog() {


        // The manager is built once per activity instance; later calls, such as the no-internet
        // dialog's retry, reuse it.
        if (! this::authorizationManager.isInitialized) {
            authorizationManager = object : AuthorizationManager(this, true) {
                // Cancelling the authorization closes the activity before the base class's own
                // cancel handling runs.
                override fun onCancel() {
                    finish()

                    super.onCancel()
                }
            }

            authorizationManager.offlineListener = OfflineDialog.Listener {
                showNoInternetDialog()
            }

            // Success opens the start screen, failure closes the activity, and an offline state
            // switches to the no-internet dialog.
            authorizationManager.onSuccess = {
                navigateToStartScreen()
            }

            authorizationManager.onFailure = {
                finish()
            }

            authorizationManager.message = resources.getString(R.string.dlg_authorization_required)
        }



        // The guard keeps a retry from opening a second copy while the dialog is already up.
        if (! authorizationManager.isShowing) {
            authorizationManager.show()
        }
    }

    /**
     * Only one migration sign-in dialog exists at a time; the builder's show() both displays the
     * dialog and returns the instance that is stored.
     */
    fun showSignInDialog() {
        if (loginDialog != null) {
            return
        }

        loginDialog = AlertDialog.Builder(this@Main)
            .run {
                setMessage(
                    getString(
                        R.string.migration_sign_in,
                        appConfig().appName
                    ))

                // The positive button re-runs the Auth0 credential check; cancel closes the
                // activity.
                setPositiveButton(R.string.sing_in) { _, _ -> checkLoginCredentials() }
                setNegativeButton(R.string.btn_cancel) { _, _ -> finish() }

                show()
            }
    }

    fun showNoInternetDialog() {
        // create() builds the dialog without showing it; it is shown after being stored, so
        // errorDialog refers to the visible one.
        errorDialog = AlertDialog.Builder(
            this,
            R.style.Theme_Pressreader_Light_Dialog_Alert
        )
            .run {
                setTitle(R.string.error_dialog_title)

                setMessage("You need internet for the first launch")
                // Retry goes back through showAuthorizationDialog, which reuses the existing
                // manager.
                setPositiveButton(R.string.btn_retry) { _, _ ->
                    showAuthorizationDialog()
                }
                setNegativeButton(R.string.btn_cancel) { _, _ ->
                    finish()
                }
                create()

            }

        errorDialog?.show()
    }

    /** The hot-spot button's popup: the hot spot the device stands in; a tap on it closes it. */
    override fun showHotSpotPopup() {
        val popup = AppPopupWindow(this)
        val spot = AppContainer.getInstance().getHotspotController().mirovik
        // 16 dp converted to pixels, e.g. 32 px at density 2.0; used both as the text padding and
        // as the offset from the bottom-end corner.
        val padding = (16 * resources.displayMetrics.density).toInt()
        popup.contentView = TextView(this).apply {
            // A hot spot without a name falls back to the generic hot-spots string.
            text = spot.name ?: getString(R.string.hotspots)
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            setOnClickListener(HotSpotClickListener(2, popup))
        }
        popup.showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.END, padding, padding)
    }

    override fun onResume() {
        super.onResume()

        // The existing sign-in dialog is dismissed and its reference cleared before rebuilding,
        // since showSignInDialog returns early while loginDialog is set.
        if (loginDialog != null) {
            loginDialog?.dismiss()
            loginDialog = null
            showSignInDialog()
        }

        // The app update check repeats on every resume.
        appUpdateManager?.checkForUpdate()
    }

    override fun onDestroy() {
        // clear disposes all subscriptions while leaving the container usable; the update listener
        // is removed before the base class tears down.
        disposables.clear()
        appUpdateManager?.let {
            it.updateManager.unregisterListener(it)
        }
        super.onDestroy()
    }
}
