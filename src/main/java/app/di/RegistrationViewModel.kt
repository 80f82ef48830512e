/*
 * Drives sign-up: a Submit event sends the form fields, together with device and service details,
 * as an XML body to the server, and the outcome becomes a Result state. When sign-up is enabled in
 * the configuration, the request goes to sign-up and its reply goes through ErrorMapper; otherwise
 * it goes to register-account through ResponseMapper(0). The request runs on the IO scheduler, and
 * only one observer is held at a time, so a new Submit or cancelCurrentRequest drops the previous
 * answer. A Done event posts a ServiceChangedEvent with the active service.
 */
package app.di

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import app.di.providers.CacheStore
import analytics.Analytics2
import app.di2.AppContainer
import events.EventBus
import app.session3.ServiceChangedEvent
import session.CurrentSession
import viewmodel.BaseViewModel
import java.util.Locale

class RegistrationViewModel(
    val analyticsService: Analytics2,
    val appConfiguration: AppConfiguration,
    val generalInfo: CacheStore,
    val userSettings: AppSettings,
    val serviceManager: ServiceManager,
) : BaseViewModel<RegistrationState, RegistrationEvent, NavigationEvent>() {

    var isLoading = false
    var isRegistered = false
    var isSubmitting = false

    var isAccountCreated = false

    /**
     * Holds the observer of the latest Submit so that a new Submit, a cancel or dispose can
     * dispose it.
     */
    var pendingDisposable: io.reactivex.internal.observers.CallbackCompletableObserver? = null

    /**
     * Before any Submit the state is Initial; Result is set only once a request ends.
     */
    override fun getInitialState(): RegistrationState =
        RegistrationState.Initial

    override fun handleEvent(event: RegistrationEvent) {
        // Events other than Submit and Done are ignored.
        when (event) {
            is RegistrationEvent.Submit -> {
                val fields = event.fields

                val completable = when {
                    // Both branches build the same body; they differ only in the request name and
                    // in the mapper that turns the reply into a Completable.
                    appConfiguration.accounts.signUpEnabled -> {
                        val info = AppContainer.getInstance().generalInfo
                        // A missing current service sends an empty activation-number element.
                        val service: Service? = CurrentSession.currentService()
                        // The callable performs the request when subscribed, and subscribeOn moves
                        // that work onto the IO scheduler so the subscribing thread is not
                        // blocked.
                        io.reactivex.internal.operators.single.SingleFromCallable(
                            app.api.RequestCallable(
                                com.evsanor.pressreader.android.core.net.ApiRequest("sign-up", true).apply {
                                    requiresAuth = false
                                    // Each element comes from one pattern in which the first
                                    // argument is the tag used for both opening and closing and
                                    // the second is the content, so tag carrier-id with value 42
                                    // gives <carrier-id>42</carrier-id>.
                                    body = String.format(
                                        "<%1\$s>%2\$s</%1\$s>",
                                        "authentication",
                                        StringBuilder().apply {
                                            // Text values are HTML-encoded so that characters like
                                            // < or & are escaped inside the XML, while
                                            // advertising-id and vendor-id are inserted as they
                                            // are.
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(info.deviceUsername)))
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(info.carrierId)))
                                            append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", info.clientNumber()))
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (service != null) service.activationNumber else ""))
                                            append("<advertising-id>${info.advertisingId}</advertising-id>")
                                            append("<vendor-id>${info.vendorId}</vendor-id>")
                                            // Only filled-in form fields are sent
                                            for (i in 0 until fields.size()) {
                                                // Fields are read by position with valueAt, so
                                                // elements follow the collection's order and each
                                                // field's name becomes its tag.
                                                val field = fields.valueAt(i)
                                                val value = field.value
                                                if (!TextUtils.isEmpty(value)) {
                                                    append(String.format("<%1\$s>%2\$s</%1\$s>", field.name, TextUtils.htmlEncode(value)))
                                                }
                                            }
                                        }.toString()
                                    )
                                },
                                service
                            )
                        )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .let { request ->
                                io.reactivex.internal.operators.single.SingleFlatMapCompletable(
                                    request,
                                    app.api.ErrorMapper(),
                                )
                            }
                    }

                    else -> {
                        // Same body as the sign-up branch, sent to register-account instead, with
                        // ResponseMapper(0) turning the reply into the Completable.
                        val info = AppContainer.getInstance().generalInfo
                        val service: Service? = CurrentSession.currentService()
                        io.reactivex.internal.operators.single.SingleFromCallable(
                            app.api.RequestCallable(
                                com.evsanor.pressreader.android.core.net.ApiRequest("register-account", true).apply {
                                    requiresAuth = false
                                    body = String.format(
                                        "<%1\$s>%2\$s</%1\$s>",
                                        "authentication",
                                        StringBuilder().apply {
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(info.deviceUsername)))
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(info.carrierId)))
                                            append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", info.clientNumber()))
                                            append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (service != null) service.activationNumber else ""))
                                            append("<advertising-id>${info.advertisingId}</advertising-id>")
                                            append("<vendor-id>${info.vendorId}</vendor-id>")
                                            // Only filled-in form fields are sent
                                            for (i in 0 until fields.size()) {
                                                val field = fields.valueAt(i)
                                                val value = field.value
                                                if (!TextUtils.isEmpty(value)) {
                                                    append(String.format("<%1\$s>%2\$s</%1\$s>", field.name, TextUtils.htmlEncode(value)))
                                                }
                                            }
                                        }.toString()
                                    )
                                },
                                service
                            )
                        )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .let { request ->
                                io.reactivex.internal.operators.single.SingleFlatMapCompletable(
                                    request,
                                    app.api.ResponseMapper(0),
                                )
                            }
                    }
                }

                // The runnable runs on success and sets Result(null). Errors go through
                // ErrorEventMapper into Result(error). The observer is stored and then passed to
                // completable.subscribe.
                pendingDisposable?.dispose()
                // Disposing the previous observer first means an earlier Submit that finishes late
                // cannot set a state after this one has started.
                pendingDisposable = io.reactivex.internal.observers.CallbackCompletableObserver(
                    ConsumerAdapter(0, ErrorEventMapper(this)),
                    DispatchRunnable(0, this)
                ).also(completable::subscribe)
            }
            is RegistrationEvent.Done -> {
                // Listeners on the EventBus receive the service that serviceManager reports as
                // active at this moment.
                EventBus.instance.post(
                    ServiceChangedEvent(serviceManager.activeService())
                )
            }
            else -> {}
        }
    }

    /** Drops the pending Submit's answer (the progress dialog was cancelled). */
    fun cancelCurrentRequest() {
        // Delegates to dispose, so the cancelled request's outcome never reaches setState.
        dispose()
    }

    override fun dispose() {
        // Once disposed, the observer ignores the request's result, so neither success nor error
        // changes the state; the observer stays in the field until the next Submit replaces it.
        pendingDisposable?.let { io.reactivex.internal.disposables.DisposableHelper.dispose(it) }
    }
}
