/*
 * Runs the flow that orders and opens a single newspaper issue and turns the server's answer into
 * the next screen or dialog. requestIssue runs a reactive chain on the io scheduler and hands the
 * mapped result to OrderConsumer on the main thread, and handleResponse branches on the response's
 * "result" and "request-access-result" parameters. Depending on those, it opens the payment
 * router, asks the user to sign in or confirm a purchase, or ends on one shared error dialog. All
 * steps share orderState and the orderInProgress flag. setIssue or selectServices fill orderState,
 * and handleResponse reads it, dereferencing the service with !! on several paths.
 */
package app.common

import android.app.Activity
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesController
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueProfileHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileConsumer
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileErrorConsumer
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileErrorLogger
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.AbstractList
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import analytics.AnalyticsTracker
import app.accounts.PendingMessages
import app.api.ProfileFetcher
import app.books.AccountProviders
import app.books.ServiceStatusManager
import events.EventBus
import app.di.providers.AppConfiguration
import kj.NewspaperProvider
import db.Database
import app.di2.AppContainer
import app.dialogs.DialogClickListener
import app.events.EventConsumer
import app.handlers.OrderConsumer
import app.issue.parse.MyLibraryItem
import app.issue.parse.ReadingEvents
import app.library.LibraryAccountProvider
import app.logging.LogMessages
import app.model.IssueKey
import navigation.ActivityHelper
import app.di.providers.AppSettings
import app.requests.PendingRequest
import app.requests.RequestConsumer
import app.subscription.SubscriptionBehaviourHandler
import app.text.StringBuilders
import app.ui.ProgressTransformer

/**
 * The collaborators are injected through the constructor. customProfileProvider is a dagger.Lazy,
 * so the profiles controller is obtained only when handleResponse's default branch calls get().
 */
class OrderHelper(
    @JvmField val activity: Activity,
    @JvmField val storage: NewspaperProvider,
    @JvmField val userSettings: AppSettings,
    @JvmField val appConfig: AppConfiguration,
    @JvmField val issueRepository: ReadingEvents,
    @JvmField val fragmentNavigator: ActivityHelper,
    @JvmField val serviceProvider: AlertDialogFactory,
    subscriptionChecker: AnalyticsTracker,
    @JvmField val customProfileProvider: dagger.Lazy<CustomProfilesController>,
    @JvmField val libraryRegistry: AccountProviders,
    @JvmField val libraryDirectory: ServiceStatusManager
) {
    @JvmField
    val subscriptionChecker: AnalyticsTracker = subscriptionChecker

    /**
     * Forwarded unchanged to the payment router under the "is_long" bundle key.
     */
    @JvmField
    var isLong = false

    /**
     * When true, handleResponse's default branch opens the router directly for a signed-in
     * service, provided both paid subscriptions and payments are enabled. The flag is also
     * forwarded in the router bundle.
     */
    @JvmField
    var showSingleIssueAsLatest = false

    /**
     * This flag and the next two feed the premium-confirmation bundle flag in openIssueRouter,
     * which is true only when all three are false.
     */
    @JvmField
    var suppressPremiumConfirmation = false

    @JvmField
    var premiumConfirmationShown = false

    @JvmField
    var premiumOfferDeclined = false

    /**
     * Forwarded to the payment router under "process_after_sign_in".
     */
    @JvmField
    var processAfterSignIn = false

    /**
     * Put into the router bundle as a Parcelable and may still be null at that point.
     */
    @JvmField
    var newspaperInfo: NewspaperInfo? = null

    @JvmField
    var listener: OrderMarker? = null

    /**
     * Called once: dispatchResult clears it after invoking it, so a new callback must be set
     * before each order.
     */
    @JvmField
    var resultCallback: BooleanCallback? = null

    @JvmField
    var responseListener: ResponseListener? = null

    /**
     * Re-entry guard for requestIssue. handleResponse clears it on the paths that fall through to
     * the error dialog. Paths that open the router or a confirmation dialog return without
     * clearing it here.
     */
    @JvmField
    var orderInProgress = false

    @JvmField
    var pendingRequest: PendingRequest? = null

    @JvmField
    var requestAccessDismissed: Boolean = false

    /** Cleared by the once-only dialog buttons, so that the next dialog may be shown. */
    @JvmField
    var dialogShowing: Boolean = false

    /**
     * Holds the subscriptions started by requestIssue, loadCatalogDetails, openIssueRouter and the
     * library account path, so clearing this composite disposes them together.
     */
    @JvmField
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Per-order state shared by setIssue, selectServices and handleResponse.
     */
    @JvmField
    val orderState = OrderState()

    /**
     * Mutable holder for the order being processed. setIssue fills issueCode, issueDate and
     * service, and selectServices fills service and serviceInfo. handleResponse reads service,
     * serviceInfo, accountInfo and the issue fields.
     */
    class OrderState {
        @JvmField
        var issueCode: String? = null

        @JvmField
        var issueDate: IssueDateInfo? = null

        @JvmField
        var isFree: Boolean = false

        @JvmField
        var isArchived: Boolean = false

        @JvmField
        var service: Service? = null

        @JvmField
        var serviceInfo: SubscriptionState? = null

        @JvmField
        var isPaid: Boolean = false

        @JvmField
        var accountInfo: ProfileFetcher.Profile? = null
    }

    /**
     * Event type that openIssueRouter listens for on the EventBus. Each event is handled by
     * EventConsumer on the main thread.
     */
    class ServiceIssue(
        @JvmField val service: Service,
        @JvmField val issueCode: String
    )

    interface ResponseListener {
        fun onSuccess(response: GetIssuesResponse)
        fun onError(response: GetIssuesResponse)
    }

    interface BooleanCallback { fun onResult(value: Boolean) }

    /**
     * Invokes the callback at most once per assignment: the field is nulled after the call, so a
     * second dispatch does nothing.
     */
    fun dispatchResult(value: Boolean) {
        resultCallback?.let {
            it.onResult(value)
            resultCallback = null
        }
    }

    /**
     * A call is ignored while an order is already running or when the activity is closing.
     * Otherwise the flag is set before anything asynchronous starts.
     */
    fun requestIssue() {
        if (orderInProgress) return
        if (activity.isFinishing) return
        orderInProgress = true
        // The chain is built from a callable, then a flatMap and then a map. subscribeOn(io) keeps
        // all three stages off the main thread. The cast to Function<Any, SingleSource<Any>> is
        // unchecked.
        val source = io.reactivex.internal.operators.single.SingleFromCallable(ServiceResolveCallable(this))
        val request = io.reactivex.internal.operators.single.SingleFlatMap(source, IssueLoadFunction(this) as io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>)
        // ProgressTransformer with the dlg_opening string is composed before observeOn, so the
        // final value reaches the consumer on the main thread.
        val single = io.reactivex.internal.operators.single.SingleMap(request, CatalogFlagMapper(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .compose(ProgressTransformer(activity, R.string.dlg_opening)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // OrderConsumer receives the value that CatalogFlagMapper produces.
        val consumer = OrderConsumer(2, this)
        // RxJava's default error consumer, which forwards any failure in the chain to
        // RxJavaPlugins.onError.
        val onError = io.reactivex.internal.functions.Functions.ERROR_CONSUMER
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(consumer, onError)
        single.subscribe(observer)
        // The observer is itself a Disposable, so keeping it in the composite lets the request be
        // cancelled with the others.
        disposables.add(observer)
    }

    /**
     * Reads only the payments-enabled switch in the app configuration and does not look at any
     * per-user state.
     */
    fun isSubscribed(): Boolean = appConfig.payments.enabled

    /**
     * Same pattern as requestIssue, with two differences. CatalogResponseHandler runs as a side
     * effect on success, and ResultConsumer handles errors instead of the default consumer.
     */
    fun loadCatalogDetails() {
        val source = io.reactivex.internal.operators.single.SingleFromCallable(CatalogRequestSource(this))
        val handler = CatalogResponseHandler(0, this)
        // Here observeOn comes before the progress transformer, which is the reverse of the order
        // used in requestIssue.
        val single = io.reactivex.internal.operators.single.SingleDoOnSuccess(source, handler).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(ProgressTransformer(activity, R.string.dlg_opening))
        val consumer = RequestConsumer(3, this)
        val onError = ResultConsumer(0, this)
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(consumer, onError)
        single.subscribe(observer)
        disposables.add(observer)
    }

    /**
     * Each branch either returns after opening the router or a dialog, or clears orderInProgress
     * and falls through to the error dialog at the end. Example: result "6" with access result
     * "401" sets the 401 message, clears the flag and reaches that dialog.
     */
    fun handleResponse(response: GetIssuesResponse?, exception: ResponseException?) {
        var localIssue: MyLibraryItem? = null
        val responseMap = response?.params
        val service = orderState.service
        // Generic message, kept unless a branch replaces it with a more specific one.
        var errorMessage: String? = activity.getString(R.string.error_ordering_issue)
        var alertShown = false
        // Both a missing parameter map and a missing "result" entry end in the error dialog.
        if (responseMap != null) {
            val result = responseMap["result"]
            if (result != null) {
                // Dispatch on the server's result code
                when (result) {
                    "3" -> {
                        // With payments enabled, result "3" opens the router whether or not a
                        // price is given.
                        if (isSubscribed()) {
                            openIssueRouter(response, false)
                            return
                        }
                        if (responseMap["price"] != null) {
                            // The flag is cleared before routing here, unlike the isSubscribed
                            // path above.
                            orderInProgress = false
                            val config = appConfig
                            // The router opens only in the full version with the payment screen
                            // enabled. Otherwise the authorization dialog handles the response.
                            if (config.version.isFull && config.features.paymentScreenEnabled) {
                                openIssueRouter(response, false)
                            } else {
                                showAuthorizationDialog(response)
                            }
                            return
                        }
                        // Result "3" without a price falls through to the generic error dialog.
                        orderInProgress = false
                    }
                    "6", "7" -> {
                        // The !! requires a service to be set. Anonymous services get the
                        // authorization dialog before the access result is read.
                        if (orderState.service!!.isAnonymous()) {
                            showAuthorizationDialog(response)
                            return
                        }
                        val accessResult = responseMap["request-access-result"]
                        // When the access result is missing, only the "SubscriptionNotValid"
                        // description with payments enabled opens the router. Anything else falls
                        // through to the generic error.
                        if (accessResult == null) {
                            val log = timber.log.Timber.asTree()
                            log.e(
                                LogMessages.start(log, "OrderHelper", "Unable to get request-access-result for ")
                                    .append(orderState.issueCode).append(" ").append(orderState.issueDate).toString()
                            )
                            orderInProgress = false
                            val description = responseMap["result-description"]
                            if (isSubscribed() && description != null && description == "SubscriptionNotValid") {
                                openIssueRouter(response, false)
                                return
                            }
                        } else if (accessResult == "102") {
                            errorMessage = activity.getString(R.string.error_request_access_result_102)
                            orderInProgress = false
                        } else {
                            // "202" opens the router only when payments are enabled. Otherwise it
                            // lands in the final else, where no specific message matches and the
                            // default or full description is shown.
                            if (accessResult == "202" && isSubscribed()) {
                                openIssueRouter(response, false)
                                return
                            }
                            if (accessResult == "103") {
                                // "103" with a price asks for purchase confirmation and returns.
                                // Without a price it falls through to the generic error.
                                if (responseMap["price"] != null) {
                                    val formattedPrice = responseMap["price-formatted"]
                                    val rawPrice = responseMap["price"]
                                    // The formatted price is preferred. A raw price "3.5" alone
                                    // becomes "3.50" (or "3,50" in comma locales). A non-numeric
                                    // raw value makes toFloat throw NumberFormatException.
                                    val price = if (formattedPrice == null && rawPrice != null)
                                        String.format(Locale.getDefault(), "%.2f", rawPrice.toFloat())
                                    else formattedPrice
                                    showPurchaseConfirmation(
                                        activity.getString(R.string.dlg_confirm_archived_issue_purchase, price),
                                        response
                                    )
                                    return
                                }
                                orderInProgress = false
                            } else {
                                val log = timber.log.Timber.asTree()
                                timber.log.Timber.tag("OrderHelper")
                                log.e("Request-access-result " + accessResult + " when retrieving " + orderState.issueCode + " " + orderState.issueDate)
                                orderInProgress = false
                                // The server's full description replaces the default first. The
                                // when below then overrides it again for known codes, so "410"
                                // shows the local 410 text even when a full description is
                                // present.
                                if (responseMap.containsKey("result-full-description")) {
                                    errorMessage = responseMap["result-full-description"]
                                }
                                when (accessResult) {
                                    "203" -> errorMessage = activity.getString(R.string.dlg_inactive_subscription)
                                    "401" -> errorMessage = activity.getString(R.string.error_request_access_result_401)
                                    "410" -> errorMessage = activity.getString(R.string.error_request_access_result_410)
                                    "411" -> errorMessage = activity.getString(R.string.error_request_access_result_411)
                                    "420" -> errorMessage = activity.getString(R.string.error_request_access_result_420)
                                    "450" -> errorMessage = activity.getString(R.string.error_request_access_result_450)
                                    "451" -> errorMessage = activity.getString(R.string.error_request_access_result_451)
                                    else -> {}
                                }
                            }
                        }
                    }
                    "10" -> {
                        // A non-empty external-service message is shown as-is, and its OK button
                        // hands the response to ReloadIssuesClickListener. Result "10" always
                        // returns at the end of this branch and never reaches the shared error
                        // dialog.
                        if (!TextUtils.isEmpty(responseMap["external-service-response"])) {
                            val dialog = AlertDialog.Builder(activity)
                            dialog.setTitle(activity.getString(R.string.account_status))
                            dialog.setMessage(responseMap["external-service-response"])
                            dialog.setPositiveButton(R.string.btn_ok, ReloadIssuesClickListener(this, response))
                            dialog.show()
                        } else if (service != null && service.userInfo != null && !service.isAnonymous() && !service.userInfo.isLocked) {
                            if (appConfig.subscriptions.paid) {
                                if (isSubscribed()) {
                                    openIssueRouter(response, false)
                                } else {
                                    val price = responseMap["price-formatted"]
                                    // With no formatted price, an inactive-subscription notice is
                                    // shown instead of a purchase prompt.
                                    if (price == null) {
                                        val dialog = AlertDialog.Builder(activity)
                                        dialog.setTitle(activity.getString(R.string.account_status))
                                        dialog.setMessage(activity.getString(R.string.dlg_inactive_subscription))
                                        dialog.setPositiveButton(
                                            activity.getString(R.string.btn_ok),
                                            CancelClickListener(this)
                                        )
                                        dialog.show()
                                    } else {
                                        showPurchaseConfirmation(
                                            activity.getString(R.string.dlg_confirm_issue_purchase, price),
                                            response
                                        )
                                    }
                                }
                            } else if (!TextUtils.isEmpty(responseMap["subscription-behaviour"])) {
                                // The subscription manager is refreshed, and the server-supplied
                                // behaviour string is then passed to a handler that has no
                                // callback.
                                val behaviour = responseMap["subscription-behaviour"]
                                AppContainer.get().subscriptionManager().refresh()
                                val handler = SubscriptionBehaviourHandler(activity, null, orderState.service)
                                handler.callback = null
                                handler.handle(behaviour)
                            } else {
                                val account = orderState.accountInfo
                                // An external account id that is not yet linked leads to opening
                                // the account through the provider registered as "library" under
                                // "manageAccount".
                                if (account != null && !TextUtils.isEmpty(account.externalId) && !userSettings.accountState.isLinked()) {
                                    val externalAccount = orderState.accountInfo
                                    val provider = libraryRegistry.providers("manageAccount")["library"] as LibraryAccountProvider
                                    val id = provider.id
                                    val defaultService = AppContainer.get().serviceRegistry().getDefaultService()
                                    val externalId = externalAccount!!.externalId
                                    val callback = AuthCallback(this, id)
                                    val subscription = provider.openAccount(activity, defaultService, true, externalId, callback)
                                    // openAccount may return null, and only a non-null
                                    // subscription is tracked.
                                    if (subscription != null) {
                                        disposables.add(subscription)
                                    }
                                } else {
                                    val serviceInfo = orderState.serviceInfo
                                    // Falls back to an empty account number when no subscription
                                    // state was resolved. The !! assumes a response is present.
                                    response!!.accountNumber = if (serviceInfo != null) serviceInfo.accountNumber else ""
                                    orderInProgress = false
                                    openIssueRouter(response, false)
                                }
                            }
                        } else if (!response!!.issues.isEmpty() && appConfig.features.paymentScreenEnabled) {
                            openIssueRouter(response, false)
                        } else {
                            showAuthorizationDialog(response)
                        }
                        return
                    }
                    else -> {
                        // Result "0" here sets not_allow_buying_single_issue to true in the router
                        // bundle. Any other code sets it to false.
                        if (showSingleIssueAsLatest && service != null && !service.isAnonymous() && appConfig.subscriptions.paid && isSubscribed()) {
                            openIssueRouter(response, result == "0")
                            return
                        }
                        val state = orderState
                        val issueDate = state.issueDate
                        if (issueDate != null) {
                            // The profile key is the issue code followed by the issue date as
                            // eight digits (yyyyMMdd). The profile stream is subscribed
                            // fire-and-forget and is not added to disposables.
                            val issueId = state.issueCode + SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate.date)
                            val profiles = customProfileProvider.get()
                            val issueKey = IssueKey(issueId, "")
                            val profile = profiles.getProfile(issueKey)
                            val handler = IssueProfileHandler(issueKey)
                            val onProfile = ProfileConsumer(0, handler)
                            val errorLogger = ProfileErrorLogger(timber.log.Timber.asTree())
                            val onError = ProfileErrorConsumer(0, errorLogger)
                            val onComplete = io.reactivex.internal.functions.Functions.EMPTY_ACTION
                            profile.subscribe(io.reactivex.internal.observers.LambdaObserver(onProfile, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer()))
                        }
                        // Take the first pending alert message, if any
                        var alertText: String? = ""
                        val alertType = PendingMessages.Message.Type.Alert
                        val messages = PendingMessages.messages
                        // The presence check runs under the lock first. A copy is then iterated so
                        // the activity check does not run while holding the lock.
                        val hasAlert = synchronized(messages) {
                            messages.any { it.type == alertType }
                        }
                        if (hasAlert) {
                            val snapshot = synchronized(messages) {
                                ArrayList(messages)
                            }
                            for (message in snapshot) {
                                // Only the first Alert message is taken and removed. If the
                                // activity is finishing, the message is still removed but its text
                                // is dropped, so no dialog follows and dispatchResult is skipped.
                                if (PendingMessages.Message.Type.Alert == message.type) {
                                    if (!activity.isFinishing) {
                                        alertText = message.text
                                    }
                                    synchronized(messages) {
                                        messages.remove(message)
                                    }
                                    alertShown = true
                                    break
                                }
                            }
                        }
                        val currentState = orderState
                        val dateInfo = currentState.issueDate
                        if (dateInfo != null) {
                            // Looks up the locally stored issue for the same code and date to
                            // check its limited status.
                            localIssue = issueRepository.findIssue(currentState.issueCode, dateInfo.date)
                        }
                        // The limited-time notice needs all three: a limited local issue, a
                        // service that does not hide the notice, and the global showLimitedWarning
                        // setting. The !! assumes a service is set.
                        if (localIssue != null && localIssue.isLimited() && !orderState.service!!.hideLimitedNotice &&
                            AppContainer.get().configuration().publications.showLimitedWarning
                        ) {
                            val format: DateFormat = SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US)
                            // A blank line separates the notice from any alert text taken above.
                            if (alertText != null && !alertText.isEmpty()) {
                                alertText = alertText + "\n\n"
                            }
                            alertText = StringBuilders.of(alertText)
                                .append(
                                    String.format(
                                        activity.getString(R.string.limited_publications_dialog_message),
                                        format.format(localIssue.limitedUntil)
                                    )
                                ).toString()
                            alertShown = true
                        }
                        // The dialog appears only with non-empty text. Its OK button goes to
                        // RetryClickListener, and cancelling goes to CancelListener2.
                        if (alertShown && alertText != null && !alertText.isEmpty()) {
                            val dialog = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                            dialog.setMessage(alertText)
                            dialog.setCancelable(true)
                            dialog.setOnCancelListener(CancelListener2(this))
                            dialog.setPositiveButton(activity.getString(R.string.btn_ok), RetryClickListener(this))
                            dialog.show()
                        }
                        // The callback receives true only when no alert path was taken.
                        if (!alertShown) {
                            dispatchResult(true)
                        }
                    }
                }
            } else {
                val log = timber.log.Timber.asTree()
                log.e(
                    LogMessages.start(log, "OrderHelper", "Unable to retrieve issue ")
                        .append(orderState.issueCode).append(" ").append(orderState.issueDate).toString()
                )
                orderInProgress = false
            }
        } else {
            // Without parameters, the exception's message replaces the default, and only the
            // no-exception case is logged.
            if (exception != null) {
                errorMessage = exception.errorMessage
            } else {
                val log = timber.log.Timber.asTree()
                log.e(
                    LogMessages.start(log, "OrderHelper", "Unable to retrieve issue ")
                        .append(orderState.issueCode).append(" ").append(orderState.issueDate).toString()
                )
            }
            orderInProgress = false
        }
        // Reached only by paths that did not return. The default branch never touches
        // orderInProgress, so after it the dialog shows only if the flag was already false.
        if (!orderInProgress && !activity.isFinishing) {
            val dialog = AlertDialog.Builder(activity)
            dialog.setTitle(activity.getString(R.string.error_dialog_title))
            dialog.setMessage(errorMessage)
            dialog.setPositiveButton(activity.getString(R.string.btn_ok), CancelClickListener(this))
            dialog.show()
        }
    }

    /**
     * The service name comes from the smart_edition_name string, or from the current service's
     * name when that string is empty. The shared `handled` reference lets the dialog's buttons and
     * cancel listener act only once.
     */
    fun showAuthorizationDialog(response: GetIssuesResponse?) {
        val activity = this.activity
        if (!activity.isFinishing) {
            val handled = MutableRef(false)
            var serviceName = activity.getString(R.string.smart_edition_name)
            val empty = serviceName.isEmpty()
            val state = orderState
            if (empty) {
                val current = state.service
                if (current != null) {
                    serviceName = current.name
                }
            }
            val config = appConfig
            val paid = config.subscriptions.paid
            val version = config.version
            val features = config.features
            // && binds tighter than ||. The shortcut therefore applies when subscriptions are
            // unpaid, or when the payment screen and payments are both on with an empty product
            // list. Only the full version takes it; other versions fall through to the generic
            // dialog.
            if (!paid || features.paymentScreenEnabled && isSubscribed() && config.payments.products.isEmpty()) {
                orderInProgress = false
                if (version.isFull) {
                    // The subscribe/sign-in dialog needs the config switch and an anonymous
                    // service. Otherwise the router opens directly.
                    if (config.dialogs.subscribeDialogEnabled && state.service!!.isAnonymous()) {
                        val dialog = AlertDialog.Builder(activity)
                        val title: Spanned = Html.fromHtml(activity.getString(R.string.subscribe_to_service_title, serviceName))
                        dialog.setTitle(title)
                        dialog.setMessage(Html.fromHtml(activity.getString(R.string.subscribe_to_service_description, serviceName)))
                        dialog.setPositiveButton(R.string.subscribe, TaggedClickListener(0, this, response))
                        dialog.setNegativeButton(R.string.sign_in, SignInListener(this))
                        dialog.setCancelable(true)
                        dialog.setOnCancelListener(CancelListener(this))
                        dialog.show()
                    } else {
                        openIssueRouter(response, false)
                    }
                    return
                }
            }
            val dialog = AlertDialog.Builder(activity)
            dialog.setTitle(activity.getString(R.string.account_status))
            dialog.setMessage(Html.fromHtml(activity.getString(R.string.authorization_text, serviceName)))
            dialog.setCancelable(true)
            dialog.setOnCancelListener(CancelOnceListener(this, handled))
            // Buttons depend on the version. Full and anonymous gets sign in, plus sign up unless
            // disabled. Full and signed in gets only OK. Other versions get install-full-version
            // plus cancel, or just cancel when the upgrade is hidden.
            if (version.isFull) {
                if (state.service!!.isAnonymous()) {
                    dialog.setPositiveButton(R.string.sing_in, DialogClickListener(1, this, handled, response))
                    if (!features.signUpDisabled) {
                        dialog.setNegativeButton(R.string.sign_up, SignUpListener(this, handled, response))
                    }
                } else {
                    dialog.setPositiveButton(R.string.btn_ok, OnceDismissClickListener(this, handled))
                }
            } else if (!version.hideUpgrade) {
                dialog.setPositiveButton(R.string.install_fullversion, InstallFullVersionListener(0, this))
                dialog.setNegativeButton(R.string.btn_cancel, DismissOnceListener(this, handled))
            } else {
                dialog.setNegativeButton(R.string.btn_cancel, DismissOnceNegativeListener(this, handled))
            }
            // The activity is checked again just before showing, because it may have started
            // finishing while the dialog was built.
            if (!activity.isFinishing) {
                dialog.show()
            }
        }
    }

    /**
     * Purchase confirmation applies only to a non-anonymous service. A null or anonymous service
     * gets the authorization dialog instead.
     */
    fun showPurchaseConfirmation(message: String?, response: GetIssuesResponse?) {
        val service = orderState.service
        if (service != null && !service.isAnonymous()) {
            val confirmed = MutableRef(false)
            val activity = this.activity
            if (!activity.isFinishing) {
                val dialog = AlertDialog.Builder(activity)
                dialog.setTitle(activity.getString(R.string.confirmation))
                dialog.setMessage(message)
                // Not cancelable, so the dialog closes only through Confirm or Cancel, which share
                // the `confirmed` reference.
                dialog.setCancelable(false)
                dialog.setPositiveButton(activity.getString(R.string.btn_confirm), PurchaseConfirmListener(this, confirmed))
                dialog.setNegativeButton(activity.getString(R.string.btn_cancel), PurchaseCancelListener(this, confirmed))
                dialog.show()
            }
            return
        }
        showAuthorizationDialog(response)
    }

    fun openIssueRouter(response: GetIssuesResponse?, forceShow: Boolean) {
        // Each call adds another ServiceIssue subscription, and these remain in disposables until
        // it is cleared.
        val subscription = EventBus.instance.observe(ServiceIssue::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(EventConsumer(1, this))
        disposables.add(subscription)
        val args = Bundle()
        args.putParcelable("get_issues_result", response)
        args.putBoolean("is_long", isLong)
        args.putParcelable("newspaper_info", newspaperInfo)
        args.putBoolean("process_after_sign_in", processAfterSignIn)
        args.putBoolean("show_single_issue_as_latest", showSingleIssueAsLatest)
        args.putBoolean("not_allow_buying_single_issue", forceShow)
        // True only when all three local flags are false and subscriptions are unpaid. If any one
        // of them is true, the value is false.
        args.putBoolean(
            "PaymentViewModelPremiumConfirmationKey",
            !suppressPremiumConfirmation && !premiumOfferDeclined && !premiumConfirmationShown && !appConfig.subscriptions.paid
        )
        // The router fragment is looked up from the activity, and the payment screen is opened
        // through it with the bundle built above.
        val fragment: RouterFragment = ActivityHelper.ActivityLauncher.findRouter(activity)
        fragmentNavigator.openPayment(fragment, args)
    }

    /**
     * The issue code must hold at least 12 characters: a four-character code, then a yyyyMMdd
     * date. A shorter string throws StringIndexOutOfBoundsException from substring.
     */
    fun setIssue(service: Service, issueCode: String) {
        val code = issueCode.substring(0, 4)
        val date: Date
        try {
            // SimpleDateFormat is lenient by default, so out-of-range digits roll over into a
            // valid date instead of failing. Only unparseable text reaches the catch.
            date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueCode.substring(4, 12))
        } catch (e: ParseException) {
            timber.log.Timber.e(e)
            // The parse error is logged and replaced by an IllegalArgumentException, and
            // orderState is left unchanged.
            throw IllegalArgumentException("Invalid issue format")
        }
        orderState.issueCode = code
        orderState.issueDate = IssueDateInfo(date)
        orderState.service = service
    }

    /**
     * Marker type for the listener field and declares no members.
     */
    interface OrderMarker

    companion object {
        // Chooses the service to order the issue through among the services carrying the newspaper
        @JvmStatic
        fun selectServices(entry: CatalogEntry, service: Service?, issues: AbstractList<Service>, state: OrderState) {
            val provider = AppContainer.get().newspaperProvider()
            val args = arrayOfNulls<String>(1)
            val cid = entry.cid
            val candidates = LinkedList<Service>()
            val database: SQLiteDatabase = AppContainer.get().databaseHolder.openDatabase()
            args[0] = cid.toString()
            // Each "newspapers" row with this cid gives a service_id, which is resolved through
            // the service cache. Ids the cache cannot find are dropped.
            val cursor: Cursor? = Database.query(database, "newspapers", null, "cid=?", args, null)
            if (cursor != null) {
                try {
                    val columnIndex = cursor.getColumnIndex("service_id")
                    while (cursor.moveToNext()) {
                        val found = provider.serviceCache.findById(cursor.getLong(columnIndex))
                        if (found != null) {
                            candidates.add(found)
                        }
                    }
                } finally {
                    // The cursor is closed even if the lookup throws.
                    cursor.close()
                }
            }
            if (!candidates.isEmpty()) {
                for (candidate in candidates) {
                    // !== compares identity, so an equal but distinct Service object is skipped in
                    // this pass.
                    if (candidate !== service || !AppContainer.get().serviceRegistry().isEnabled(candidate) || !candidate.canOrder) {
                        continue
                    }
                    var userInfo = candidate.subscriptionState
                    if (userInfo == null) {
                        // The cached subscription state is used first, and a fetched profile only
                        // when the cache is null. Candidates for which both are null are skipped.
                        userInfo = ProfileFetcher.fetch(candidate)
                    }
                    if (userInfo != null) {
                        issues.add(candidate)
                        state.service = candidate
                        state.serviceInfo = userInfo
                        break
                    }
                }
                if (state.service == null) {
                    val preferredId = AppContainer.get().userPreferences().sharedPreferences
                        .getLong("Order-PreferService-" + state.issueCode, -1L)
                    var defaultService: Service? = null
                    var fallbackService: Service? = null
                    var defaultServiceInfo: SubscriptionState? = null
                    var fallbackServiceInfo: SubscriptionState? = null
                    for (candidate in candidates) {
                        if (AppContainer.get().serviceRegistry().isEnabled(candidate) && candidate.canOrder) {
                            var userInfo = candidate.subscriptionState
                            if (userInfo == null) {
                                userInfo = ProfileFetcher.fetch(candidate)
                            }
                            if (userInfo != null) {
                                issues.add(candidate)
                                // The preferred service is set without a null check, so it
                                // overrides one chosen earlier by access level. With A (high
                                // access) listed before preferred B, A is picked first and B then
                                // replaces it.
                                if (preferredId > 0L && preferredId == candidate.id) {
                                    state.service = candidate
                                    state.serviceInfo = userInfo
                                    continue
                                }
                                if (candidate.isDefault) {
                                    defaultService = candidate
                                    defaultServiceInfo = userInfo
                                    continue
                                }
                                // The first non-default candidate that meets the minimum access
                                // level wins, and later ones skip this check.
                                if (userInfo.accessLevel >= AppContainer.get().configuration().access.minLevel && state.service == null) {
                                    state.service = candidate
                                    state.serviceInfo = userInfo
                                    continue
                                }
                                // Holds the last remaining eligible candidate, which is used only
                                // after the default service.
                                fallbackService = candidate
                                fallbackServiceInfo = userInfo
                            }
                        }
                    }
                    if (state.service == null) {
                        // The default service is used only when the account is linked or the
                        // default meets the minimum access level.
                        if (defaultService != null && defaultServiceInfo != null && (AppContainer.get().userSettings().accountState.isLinked() ||
                                    defaultServiceInfo.accessLevel >= AppContainer.get().configuration().access.minLevel)
                        ) {
                            state.service = defaultService
                            state.serviceInfo = defaultServiceInfo
                            return
                        }
                        if (fallbackService != null) {
                            state.service = fallbackService
                            state.serviceInfo = fallbackServiceInfo
                            return
                        }
                        // As a last resort, the first collected candidate is taken. Its
                        // serviceInfo is the cached subscriptionState, which may be null even when
                        // a fetched profile qualified it.
                        if (issues.size > 0) {
                            state.service = issues[0]
                            state.serviceInfo = issues[0].subscriptionState
                        }
                    }
                }
            }
        }
    }
}
