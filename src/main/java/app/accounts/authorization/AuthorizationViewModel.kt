package app.accounts.authorization

import analytics.Analytics2
import app.account.ops.DeviceAuthorizationManager
import app.account.ops.LoadCallable
import app.account.providers.AuthAccount
import app.books.AccountProviders
import app.di.providers.AppConfiguration
import app.di.providers.CacheStore
import app.session3.SessionEvent
import events.EventBus
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import session.CurrentSession
import viewmodel.BaseViewModel

/**
 * Drives password recovery, provider lists and service switching. Each subscription started here
 * is added to disposables so that onCleared can release it.
 */
class AuthorizationViewModel(
    val analytics: Analytics2,
    private val appConfig: AppConfiguration,
    private val generalInfo: CacheStore,
    private val serviceManager: ServiceManager,
    private val deviceAuthorizationManager: DeviceAuthorizationManager,
    private val clientConfigRepo: AccountProviders
) : BaseViewModel<AuthState, AuthAction, AuthEvent>() {
    var mIsLoading: Boolean = false
    var mIsNavigating: Boolean = false
    var mIsRegistering: Boolean = false
    var mIsPasswordRequired: Boolean = false
    var mIsSignedOut: Boolean = false

    var mRecoveryEmail: String? = null
    var mSelectedAccountKey: String? = null
    var mPendingProviderId: String? = null
    var mLastErrorMessage: String? = null
    var mIsFacebookEnabled: Boolean = false
    var mIsGoogleEnabled: Boolean = false
    var mIsAppleEnabled: Boolean = false
    var mIsEmailEnabled: Boolean = false
    var mIsSmsEnabled: Boolean = false

    val isFeatureEnabled: Boolean
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    init {
        // Read once at construction, so later configuration changes are not picked up.
        isFeatureEnabled = appConfig.features.enabled
        analytics.start()
    }

    override fun onCleared() {
        disposables.clear()
    }

    override fun getInitialState(): AuthState {
        return AuthState.RecoveryStateIdle
    }

    override fun handleEvent(event: AuthAction) {
        when (event) {
            AuthAction.OnCancelAction -> {
                // Cancels every provider listed under "manageAccount", not only the selected one.
                val accounts = clientConfigRepo.providers("manageAccount")
                for (entry in accounts.values)
                    entry.cancel()
            }
            AuthAction.OnBackPressedAction, AuthAction.OnProvidersRequested -> {
                val socialProviders = clientConfigRepo.providers("signIn")
                emitEvent(AuthEvent.SocialOptionProvided(socialProviders))
            }
            AuthAction.OnDismissAction -> {
                // A null or unknown mSelectedAccountKey gives a null provider, which is passed to
                // the state as is.
                val socialProvider =
                    clientConfigRepo.providers("manageAccount")[mSelectedAccountKey]
                setState(AuthState.SocialProviderState(socialProvider))
            }
            // Retry reposts a SessionEvent for whichever service is current at that moment.
            AuthAction.OnRetryAction -> EventBus
                .post(SessionEvent(serviceManager.getCurrentService()))
            is AuthAction.RecoveryAction -> {
                val userName = event.userName
                // Loading is set before the request goes out, so progress shows until success or
                // handleError replaces it.
                setState(AuthState.RecoveryStateLoading)

                val parameters = JsonObject()
                parameters.addProperty("logonName", userName)
                val request = ApiRequest(CurrentSession.get(), "auth/RecoverPassword")
                request.body = parameters.toString()

                // Send the recovery request, ignoring its response body, and report completion or failure
                val observer = io.reactivex.internal.observers.CallbackCompletableObserver(
                    ::handleError,
                    { setState(AuthState.RecoveryStateSuccess(userName)) }
                )
                io.reactivex.internal.operators.completable.CompletableFromSingle(request.build()).subscribe(observer)
                // Tracked so that onCleared handles this observer along with the others.
                disposables.add(observer)
            }
            is AuthAction.SocialNetworkActivityResult -> {
                clientConfigRepo.onActivityResult(event.requestCode, event.resultCode, event.data)
            }
            is AuthAction.OnServiceChangeRequired -> {
                val provider = event.provider

                // Reload the device authorization on the IO scheduler before switching the service
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                    { setServiceForRetry(provider) },
                    ::handleError
                )
                // setServiceForRetry runs only after the load completes. Any failure goes to
                // handleError and the service stays unchanged.
                io.reactivex.internal.operators.single.SingleFromCallable(LoadCallable(deviceAuthorizationManager))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(observer)
                disposables.add(observer)
            }
        }
    }

    // Set by the opener when sign-in has to go to a server other than the default one.
    var customUrl: String? = null

    // Set by the opener: sign-in as a step of onboarding, and a user name the opener filled in
    // that a recovered name must not replace.
    var isOnboarding: Boolean = false
    var keepUserName: Boolean = false

    val configuration: AppConfiguration get() = appConfig

    /** The registration link asks for the terms once (see [RegistrationTerms]). */
    val config by lazy { RegistrationTerms.Config(RegistrationTerms(app.di2.AppContainer.getInstance().getAppSettings().preferences)) }

    /** A registration opened while signing in takes all of the screen's arguments along (as the registration screen's sign-in link does). */
    val keepArguments: Boolean get() = mIsLoading

    /** The account's sign-in providers: the provider screens remove one or link it to a service. */
    val providerRepository: AccountProviders get() = clientConfigRepo

    val isRegistering: Boolean get() = mIsRegistering

    fun handleError(error: Throwable) {
        setState(AuthState.RecoveryStateError(error))
    }

    /** After the device authorization reload, the screen signs in again through [provider]. */
    fun setServiceForRetry(provider: AuthAccount) {
        setState(AuthState.SocialProviderState(provider))
    }

    /**
     * True only when not signed out, auth is enabled in config and a default service exists.
     */
    fun isAuthAvailable(): Boolean {
        return !mIsSignedOut && appConfig.authConfig.enabled && serviceManager.defaultService != null
    }
}
