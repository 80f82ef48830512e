/*
 * Decides whether the launch splash stays, closes or switches to a sign-in screen, and exposes
 * that choice as LiveData. Preferences hold the splash-passed flag and the last splash-login time,
 * and shouldShowSplashLogin reads them together with the configured login mode. goNext moves the
 * flow on: first any pending command, then the splash login if due, otherwise it closes the
 * splash. Network and subscription work runs on io threads and reports back on the main thread.
 * All subscriptions are kept in disposables and released in onCleared.
 */
package com.evsanor.pressreader.android.oem

import app.session3.LoginEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ops.DeviceAuthorizationManager
import app.billing.BundleStatus
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import app.di.providers.AppConfiguration
import app.di.providers.AppConfiguration.SplashLoginMode
import app.di.providers.AppSettings
import events.EventBus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import preferences.PreferenceUtils
import session.CurrentSession
import launch.SplashState
import app.common.SubscriptionState
import app.session3.ArticleResult
import userstatus.UserStatus
import userstatus.UserStatusChecker

class SplashViewModel(
        val appConfiguration: AppConfiguration,
        val userSettings: AppSettings,
        val serviceManager: ServiceManager,
        val deviceAuthorizationManager: DeviceAuthorizationManager
) : ViewModel() {

    val disposables = CompositeDisposable()
    val splashState = MutableLiveData<SplashState>()
    val loginState = MutableLiveData<LoginState>()
    // The launcher's names for the same state and settings.
    val state get() = splashState
    val appSettings get() = userSettings
    val commands = MutableLiveData<MainAction>()
    // A step the launcher must take before the splash may close, e.g. a sign-in for missing credentials.
    var pendingAction: MainAction? = null

    init {
        // The splash starts Closed only if skipping is enabled, no splash login is due, and either
        // it was passed before or splash login is off; otherwise it starts Loading.
        splashState.value = if (appConfiguration.splash.skipEnabled && !shouldShowSplashLogin() && (userSettings.preferences.getBoolean("is_splash_passed", false) || !appConfiguration.authorization.splashLoginEnabled)) SplashState.Closed else SplashState.Loading
        // Every ArticleResult event switches the splash to the sign-in state.
        disposables.add(EventBus.listen(ArticleResult::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { showSplashLogin() })
        disposables.add(EventBus.listen(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { })
    }

    private fun showSplashLogin() {
        // The time is stored only when the state actually changes, and that time drives the
        // EveryDay and Once rules below.
        if (splashState.value != SplashState.Authorization) {
            splashState.value = SplashState.Authorization
            userSettings.preferences.edit().putLong("last_time_splash_login_shown", System.currentTimeMillis()).apply()
        }
    }

    /**
     * This is true when a command is queued and also when only a splash login is due.
     */
    fun hasPendingAction(): Boolean = pendingAction != null || shouldShowSplashLogin()

    fun onCredentialsMissing() {
        // SignIn gets the negation of isSignInRequired, so it carries whether signing in may be
        // skipped.
        pendingAction = MainAction.SignIn(!appConfiguration.oemParams.isSignInRequired)
    }

    /** Ends the current launch step: a pending action is sent once, otherwise the splash is passed. */
    fun goNext() {
        val action = pendingAction
        if (action != null) {
            // The field is cleared before the value is posted, so a goNext call made by an
            // observer moves on to the other branches.
            pendingAction = null
            commands.value = action
        } else if (shouldShowSplashLogin()) {
            showSplashLogin()
        } else {
            onSplashPassed()
        }
    }

    fun onUpdateFlowFinished() = goNext()

    /** Reloads the user's settings for the active service; the callback runs on the main thread, a failure moves on. */
    fun load(callback: (JsonElement) -> Unit) {
        // Without an active service there is nothing to reload, so the flow moves on at once.
        val service = serviceManager.activeService() ?: return goNext()
        disposables.add(ApiRequest(service, "user/settings").execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, { goNext() }))
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun onSplashPassed() {
        // This stored flag lets the next start open Closed when skipping is enabled.
        PreferenceUtils.putBoolean(userSettings.preferences, "is_splash_passed", true)
        if (splashState.value != SplashState.Closed) {
            splashState.value = SplashState.Closed
        }
    }

    fun shouldShowSplashLogin(): Boolean {
        val service = serviceManager.currentService
        return if (service == null || !service.isSignedIn()) {
            if (appConfiguration.authorization.splashLoginEnabled) {
                val settings = userSettings.preferences
                // An absent flag reads as true, so the mode check runs by default.
                if (!settings.getBoolean("need_to_show_splash_login", true)) {
                    return false
                }
                with(appConfiguration.authorization) {
                    return when (splashLoginMode) {
                        SplashLoginMode.EveryTime -> true
                        // Each day is 86,400,000 ms, e.g. 2 days is 172,800,000. A timestamp never
                        // written reads as 0, so the gap is huge and this is true.
                        SplashLoginMode.EveryDay -> System.currentTimeMillis() - settings.getLong("last_time_splash_login_shown", 0) >= splashLoginDays * 86400000
                        // Once stays true only until a show time has been stored.
                        SplashLoginMode.Once -> settings.getLong("last_time_splash_login_shown", 0) == 0L
                        SplashLoginMode.Never -> false
                    }
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    fun checkUserStatus(callback: (UserStatus) -> Unit) {
        // When status checks are off, the callback runs synchronously with UNKNOWN.
        if (userSettings.isUserStatusEnabled()) {
            val service = CurrentSession.getService()
            // The check's subscriptions go into disposables, so they end when the view model is
            // cleared.
            UserStatusChecker.getInstance().check(service, disposables, callback)
        } else {
            callback.invoke(UserStatus.UNKNOWN)
        }
    }

    fun resetDeviceAuthorization() {
        val service = serviceManager.currentService
        // The device is marked unauthorized before listeners are told of the change.
        deviceAuthorizationManager.setDeviceAuthorized(service, false)
        deviceAuthorizationManager.notifyStateChanged()
    }

    fun loadSubscriptions() {
        val disposable = Single.fromCallable { SubscriptionState.load() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { subscriptionState, _ ->
                    loginState.value = LoginState.Loaded(
                            if (!subscriptionState.bundles.isEmpty()) {
                                // When bundles exist, the days left come from the first bundle's
                                // end date; otherwise they come from the subscription's expiration
                                // date.
                                SubscriptionState.daysLeft(Date((subscriptionState.bundles.first() as BundleStatus).endDate))
                            } else {
                                SubscriptionState.daysLeft(subscriptionState.expirationDate)
                            },
                            subscriptionState.isTrial(),
                            subscriptionState.bundles.isEmpty() || !subscriptionState.isActive)
                }
        disposables.add(disposable)
    }
}
