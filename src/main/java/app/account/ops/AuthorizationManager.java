/*
 * Runs device and account authorization for a service and reports the outcome through listeners
 * and dialogs. Each entry point (checkAuthorization, authorize, activateService,
 * authorizeCurrentService) first calls progressListener.onStart. It then builds an RxJava Single
 * that runs a callable on the IO scheduler and delivers on the main thread, subscribes a
 * ConsumerSingleObserver to it, and keeps that observer in request so cancelRequest can dispose
 * it. Failures reach handlers such as handleAuthError, handleDeviceAuthorizationError,
 * AuthErrorConsumer and AuthFailureConsumer, which dismiss progress and pick a dialog by error
 * type. A successful flow ends in notifyListener, sometimes after the internal-memory question in
 * askUseInternalMemory.
 */
package app.account.ops;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.accounts.authorization.AuthorizationCallbacks;
import app.accounts.authorization.ResultConsumer;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.api.AuthErrorCodes;
import app.api.DirectLinkCallable;
import app.books.IndexedStateConsumer;
import app.books.IndexedStateMapper;
import app.common.ConnectionDialogBase;
import app.common.MutableRef;
import app.common.StorageUtils;
import app.di.providers.AppSettings;
import app.di.providers.CacheStore;
import app.di2.AppContainer;
import app.di2.ComponentHolder;
import common.OfflineDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

import java.io.IOException;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import logging.Logger2;
import navigation.ActivityHelper;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.observers.ConsumerSingleObserver;

public class AuthorizationManager extends ConnectionDialogBase {
    public final boolean isForced;
    @Inject
    public ServiceManager serviceManager;
    /**
     * When true, the error handlers here cancel the request instead of showing dialogs, and
     * askUseInternalMemory skips its question; the constructor sets it to false.
     */
    public final boolean isHeadless;
    @Inject
    public DeviceAuthorizationManager serviceAuthorizer;

    /**
     * Observer of the latest request, set by every entry point; in this class it is cleared only
     * by cancelRequest, so isShowing reads true from the start of a request until it is cancelled.
     */
    public ConsumerSingleObserver request;
    @Inject
    public AppSettings preferences;
    @Inject
    public ActivityHelper sessionInfo;
    /**
     * Reset to false by notifyListener and handleDeviceAuthorizationError; nothing in this class
     * sets it to true.
     */
    public boolean authorizing;
    /**
     * Service stored by DispatchConsumer mode 0 after a successful load; askUseInternalMemory, its
     * two buttons and the getOnSuccess wrapper pass it to the listener.
     */
    public Service selectedService;
    /**
     * Optional; onStart runs when a request begins and onStop runs through dismissProgress.
     */
    public ProgressListener progressListener;

    /**
     * Built with this manager as its target; ServicesLoadedConsumer takes that target's context
     * for the service picker.
     */
    public final AuthorizationCallbacks serviceChooser;
    public AuthorizedListener serviceListener;
    @Inject
    public CacheStore settingsStore;
    /**
     * When non-empty, checkAuthorization resolves this direct link instead of loading the device
     * authorization.
     */
    public String customUrl;

    public interface AuthRequestMarker {
    }

    /**
     * Field defaults are set before injection, and AppContainer.getInstance() runs before
     * ComponentHolder.component is read for injectNavigation.
     */
    public AuthorizationManager(Context context, boolean isForced) {
        super(context);
        this.authorizing = false;
        this.selectedService = null;
        this.serviceChooser = new AuthorizationCallbacks(this);
        this.isForced = isForced;
        this.isHeadless = false;
        AppContainer.getInstance();
        ComponentHolder.component.injectNavigation(this);
    }

    /**
     * Failure path for device authorization: it clears authorizing, stops progress, logs under the
     * DeviceAuthorization tag, builds a message and then chooses a reaction.
     */
    public static void handleDeviceAuthorizationError(AuthorizationManager manager, Throwable cause) {

        manager.authorizing = false;
        manager.dismissProgress();

        String errorMsg, errorDetail;

        Logger2.LoggerHandle handle = Logger2.handle;
        handle.tag("DeviceAuthorization");
        handle.error(cause);

        boolean isConnectionError = cause instanceof IOException;

        Context context = manager.context;
        // An IOException gives the connection text. A ResponseException gives "code: detail",
        // where the detail falls back to the generic device text when empty; for example, code 403
        // with an empty message becomes "403: " followed by that generic text. Any other Exception
        // gives the generic text, and a Throwable that is not an Exception gives an empty string.
        if (isConnectionError) {
            errorMsg = context.getString(R.string.error_connection);

        } else if (cause instanceof ResponseException) {
            errorDetail = cause.getMessage();

            if (TextUtils.isEmpty(errorDetail)) {
                errorDetail = context.getString(R.string.error_device_authorization);
            }

            errorMsg = ((ResponseException) cause).code + ": " + errorDetail;

        } else if (cause instanceof Exception) {
            errorMsg = context.getString(R.string.error_device_authorization);

        } else {
            errorMsg = "";
        }

        // Checks run in this order: headless cancels; a connection error goes to offlineListener
        // when one is set, otherwise to the device dialog without sign-in; any other Exception
        // gets the dialog with a sign-in button. A non-Exception Throwable gets no dialog and no
        // cancel when not headless.
        if (manager.isHeadless) {
            new AuthorizationException(errorMsg, cause);
            manager.cancelRequest();

        } else if (isConnectionError && manager.offlineListener != null) {
            manager.offlineListener.onOffline();

        } else if (isConnectionError) {
            manager.showDeviceError(errorMsg, false);

        } else if (cause instanceof Exception) {
            manager.showDeviceError(errorMsg, true);
        }
    }

    /**
     * With no customUrl, the device authorizer's load runs on IO and IndexedStateConsumer(4)
     * receives its result. With a customUrl, the link is resolved and mapped by
     * IndexedStateMapper(3), both still on the IO thread because map runs where the value is
     * emitted, and ResultConsumer(7) receives the result on the main thread. Both paths send
     * errors to SwitchConsumer(0).
     */
    public final void checkAuthorization() {
        Single single;
        if (progressListener != null) {
            progressListener.onStart();
        }
        if (TextUtils.isEmpty(this.customUrl)) {
            single = new SingleFromCallable<>(new LoadCallable(serviceAuthorizer))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            IndexedStateConsumer successConsumer = new IndexedStateConsumer(4, this);
            SwitchConsumer errorConsumer = new SwitchConsumer(0, this);
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(successConsumer, errorConsumer);
            // When this is called on the main thread, results are posted back to it and so arrive
            // only after request has been assigned below.
            single.subscribe(observer);
            request = observer;
            return;
        }

        final DirectLinkCallable linkCallable = new DirectLinkCallable(customUrl);

        final Single linkSource = new SingleFromCallable<>(linkCallable).subscribeOn(Schedulers.io());


        final IndexedStateMapper mapper = new IndexedStateMapper(3, this);

        final Single linkRequest = new SingleMap<>(linkSource, mapper).observeOn(AndroidSchedulers.mainThread());
        final ResultConsumer resultConsumer = new ResultConsumer(7, this);
        final SwitchConsumer errorConsumer = new SwitchConsumer(0, this);
        final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(resultConsumer, errorConsumer);
        linkRequest.subscribe(observer);
        request = observer;
    }

    /**
     * First step of a credential sign-in. ServiceNameCallable fetches, on IO, a map of the
     * services these credentials can use. ServicesLoadedConsumer then filters that map and either
     * activates one service or offers a choice, and AuthErrorConsumer handles failures.
     */
    public void authorize(String userName, String activationNumber, String clientNumber) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        Single serviceListSource = new SingleFromCallable<>(new ServiceNameCallable(this, userName, activationNumber, clientNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new ServicesLoadedConsumer(this, userName, activationNumber, clientNumber),
                new AuthErrorConsumer(this, userName, activationNumber, clientNumber)
        );

        serviceListSource.subscribe(observer);
        request = observer;
    }

    /**
     * Registers the chosen service with the full activation code. ErrorRetryConsumer sees a failed
     * registration first, on the IO thread, because its doOnError sits before the thread switch.
     * On the main thread, success goes to IndexedStateConsumer(4) and failure goes to
     * DeviceLimitErrorConsumer, which is built with all the credentials.
     */
    public final void activateService(String userName, String fullActivationCode, String clientNumber, String serviceName) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        Service service = serviceManager.getService(serviceName);

        Single registrationFlow = new SingleDoOnError<>(
                new SingleFromCallable<>(new RegisterCallable(this, service, serviceName, userName, fullActivationCode, clientNumber)),
                new ErrorRetryConsumer(this, serviceName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new IndexedStateConsumer(4, this),
                new DeviceLimitErrorConsumer(this, userName, fullActivationCode, clientNumber, serviceName)
        );

        registrationFlow.subscribe(observer);
        request = observer;
    }


    /**
     * Reuses buildServiceRequest for the current service, so storing the service and handling
     * errors happen inside the built Single. The observer adds only ServiceConsumer on success.
     */
    public final void authorizeCurrentService(String userName, String activationNumber) {
        if (progressListener != null) {
            progressListener.onStart();
        }

        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(
                new ServiceConsumer(),
                // Errors were already handled by buildServiceRequest's doOnError.
                Functions.emptyConsumer()
        );

        buildServiceRequest(userName, activationNumber)
                .subscribe(observer);

        request = observer;
    }

    /**
     * Wrapper order matters. ServiceCacheErrorConsumer sees load errors first, on the IO thread. On
     * the main thread, a success stores selectedService through DispatchConsumer mode 0, and
     * failures reach AuthFailureConsumer.
     */
    public final SingleDoOnError buildServiceRequest(String userName, String activationNumber) {
        // The current service is read once when the Single is built, so ServiceCacheErrorConsumer
        // is given the same service that ServiceLoadCallable loads, even if the current service
        // changes before the work runs.
        Service service = serviceManager.getCurrentService();

        Single loadRequest = new SingleDoOnError<>(
                new SingleFromCallable<>(new ServiceLoadCallable(this, service, userName, activationNumber)),
                new ServiceCacheErrorConsumer(this, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The outer doOnError also sees an exception thrown by DispatchConsumer, because RxJava
        // sends a failure inside doOnSuccess downstream as an error.
        return new SingleDoOnError<>(
                new SingleDoOnSuccess<>(loadRequest, new DispatchConsumer(0, this)),
                new AuthFailureConsumer(this, userName, activationNumber));
    }


    /**
     * Last step of a successful flow: it clears authorizing, posts UserStateChanged, then calls
     * serviceListener if one is set, passing authorizeAfter through unchanged.
     */
    public final void notifyListener(Service service, boolean authorizeAfter) {
        this.authorizing = false;
        // Open article pages check what the account signed in may read.
        events.EventBus.INSTANCE.post(new events.UserStateChanged());
        if (this.serviceListener != null) {
            this.serviceListener.onAuthorized(service, authorizeAfter);
        }
    }

    /**
     * A second call does nothing, because request is null after the first.
     */
    public void cancelRequest() {
        if (this.request != null) {
            DisposableHelper.dispose(this.request);
            this.request = null;
        }
    }

    /**
     * Logs the current service and the service count, then posts a non-cacheable "unregister"
     * ApiRequest for the current service. Its XML body carries the service name and the three
     * escaped credentials.
     */
    public final void sendActivation(String activationNumber, String clientNumber, String userName) {

        Logger2.LoggerHandle handle = Logger2.handle;
        handle.tag("AuthorizationChecker");

        Service currentService = serviceManager.getCurrentService();

        handle.log(currentService != null
                ? currentService.toString()
                : "Service is null.");

        handle.tag("AuthorizationChecker");

        handle.log("mServiceManager.getServicesCount() == " + this.serviceManager.services.size());


        DeviceAuthorizationManager authorizer = serviceAuthorizer;

        Service service = serviceManager.getCurrentService();

        ApiRequest request = new ApiRequest("unregister", false);
        request.cacheable = false;

        // A null user name falls back to the service's userName, or to its login when that
        // userName is null or empty.
        if (userName == null) {
            String resolvedName = service.userName;

            userName = (resolvedName != null && !resolvedName.isEmpty())
                    ? service.userName
                    : service.login;
        }


        // Credentials pass through escapeXml, so a user name such as a&b is sent as a&amp;b; a
        // null credential becomes the text "null" in the concatenation.
        String serviceXml = "<service-name>" + service.name + "</service-name>" +
                "<authentication>" +
                "<user-name>" + escapeXml(userName) + "</user-name>" +
                "<activation-number>" + escapeXml(activationNumber) + "</activation-number>" +
                "<client-number>" + escapeXml(clientNumber) + "</client-number>" +
                "</authentication>";

        request.body = serviceXml;

        request.execute(service, null);
    }

    // Escapes user-supplied text placed into the request XML; null stays null.
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }


    /**
     * Called once a service is chosen. When headless, when external storage is writable, or when
     * the user already chose internal memory, it notifies the listener at once; otherwise it asks
     * first, and each button saves the answer before notifying. Because a stored "No" leaves the
     * preference false, the question comes back next time.
     */
    public final void askUseInternalMemory(boolean authorizeAfter) {
        dismissProgress();
        if (this.isHeadless ||
                StorageUtils.externalWritable ||
                this.preferences.sharedPreferences.getBoolean("PressReader.UseInternalMemory", false)) {
            notifyListener(this.selectedService, authorizeAfter);
            return;
        }

        // The size shown is the value from getStorageSize for the internal data directory divided
        // by 1048576, giving whole megabytes; for example, 52428800 shows as 50.
        String message = this.context.getString(
                R.string.dlg_confirm_use_internal_memory,
                Long.toString(
                        StorageUtils.getStorageSize(StorageUtils.getInternalDataDirectory(this.context), false)
                                / 1048576L
                )
        );

        // Shared by both buttons so that only the first click acts.
        MutableRef<Boolean> handled = new MutableRef<>(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.context,
                R.style.Theme_Pressreader_Info_Dialog_Alert
        );

        // Not cancelable, so the flow continues only through Yes or No, and each of them notifies
        // the listener.
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.btn_yes,
                new InternalMemoryYesListener(this, handled, authorizeAfter));
        builder.setNegativeButton(R.string.btn_no,
                new InternalMemoryNoListener(this, handled, authorizeAfter));

        builder.show();
    }

    /**
     * Failure path for credential authorization: it logs under the Authorization tag, stops
     * progress, builds a message and shows the dialog that matches the error. The retry Action is
     * used only by the connection-error dialog.
     */
    public final void handleAuthError(Throwable cause, Action retry) {
        String errorMsg;
        Logger2.LoggerHandle handle = Logger2.handle;
        handle.tag("Authorization");
        handle.error(cause);

        dismissProgress();

        boolean isConnectionError = cause instanceof IOException;

        Context context = this.context;

        if (isConnectionError) {
            errorMsg = context.getString(R.string.error_connection);

        } else if (cause instanceof ResponseException) {
            ResponseException responseError = (ResponseException) cause;

            // Codes 200 and 201 have their own messages. Any other code keeps the server text
            // unless that text is empty, the code is 0, or the code is in AuthErrorCodes.CODES, in
            // which case the generic message replaces it. For example, code 0 with text "Denied"
            // shows the generic message.
            switch (responseError.code) {
                case 200:
                    errorMsg = context.getString(R.string.error_response_200);
                    break;
                case 201:
                    errorMsg = context.getString(R.string.error_response_201);
                    break;
                default:
                    errorMsg = responseError.errorMessage;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // Server text is replaced by the generic message for known authorization codes.
                        if (responseError.code == 0 || AuthErrorCodes.CODES.contains(responseError.code)) {
                            errorMsg = context.getString(R.string.error_user_authorization);
                        }
                    } else {
                        errorMsg = context.getString(R.string.error_user_authorization);
                    }
                    break;
            }

        } else {
            errorMsg = context.getString(R.string.error_user_authorization);
        }

        // Headless mode shows nothing and disposes the pending request.
        if (this.isHeadless) {
            new AuthorizationException(errorMsg, cause);
            this.cancelRequest();

        } else if (isConnectionError) {
            // The connection-error dialog hands the retry Action to its Retry button; Cancel goes
            // to CancelAndHandleClickListener.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setMessage(errorMsg);
            alert.setCancelable(false);

            alert.setPositiveButton(context.getString(R.string.btn_retry),
                    new RunWithLoggingClickListener(retry));

            alert.setNegativeButton(context.getString(R.string.btn_cancel),
                    new CancelAndHandleClickListener(this));

            alert.show();

        } else if (cause instanceof ResponseException) {
            ResponseException responseError = (ResponseException) cause;

            switch (responseError.code) {
                case 200:
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(R.string.error_dialog_title);
                    alert.setMessage(errorMsg);
                    alert.setPositiveButton(context.getString(R.string.btn_ok),
                            new DismissDialogClickListener());
                    alert.show();
                    break;

                case 201:
                    // A 201 that is not a DeviceLimitException shows no dialog at all, and
                    // progress has already been dismissed above.
                    if (responseError instanceof DeviceLimitException) {
                        DeviceLimitException limitException = (DeviceLimitException) responseError;

                        AlertDialog.Builder dLog = new AlertDialog.Builder(context);
                        dLog.setTitle(R.string.error_access_not_available);
                        dLog.setMessage(errorMsg);

                        dLog.setNeutralButton(context.getString(R.string.btn_ok),
                                new DismissDialogClickListener());

                        // Manage devices receives the device info carried by the exception.
                        // Cancelling the dialog, for example with Back, goes to
                        // CancelDispatchListener mode 0 rather than to the Cancel button's
                        // listener.
                        dLog.setPositiveButton(R.string.manage_devices,
                                new RetryBundleClickListener(this, limitException.deviceInfo));

                        dLog.setNegativeButton(R.string.btn_cancel,
                                new CancelCallbackClickListener(this));

                        dLog.setOnCancelListener(new CancelDispatchListener(0, this));

                        dLog.show();
                    }
                    break;

                default:
                    AlertDialog.Builder alert2 = new AlertDialog.Builder(context);

                    alert2.setMessage(errorMsg);
                    alert2.setCancelable(false);

                    alert2.setPositiveButton(context.getString(R.string.btn_retry),
                            new DismissListener());

                    alert2.setNegativeButton(context.getString(R.string.btn_cancel),
                            new ActionClickListener(0, this));

                    alert2.show();
                    break;
            }
        } else {
            // Errors that are neither IO nor response errors are logged a second time here. The
            // message is the generic one, the same text already held in errorMsg.
            Logger2.logError(cause);

            AlertDialog.Builder fallback = new AlertDialog.Builder(context);
            fallback.setMessage(context.getString(R.string.error_user_authorization));
            fallback.setCancelable(false);

            fallback.setPositiveButton(context.getString(R.string.btn_retry),
                    new DismissOnlyClickListener());

            fallback.setNegativeButton(context.getString(R.string.btn_cancel),
                    new CancelRetryClickListener(this));

            fallback.show();
        }
    }

    /**
     * Does nothing when no progressListener is set, so handlers may call it without checking.
     */
    public final void dismissProgress() {
        if (this.progressListener != null) {
            this.progressListener.onStop();
        }
    }

    /**
     * Device authorization failure dialog. The listeners shown here all check the shared handled
     * flag, so only the first button or cancel takes effect. With signIn, the neutral button is
     * Sign in and the sign-in explanation goes on its own line before the message; otherwise the
     * neutral button opens feedback. Any exception while building or showing the dialog is logged
     * and not rethrown.
     */
    public final void showDeviceError(String message, boolean signIn) {
        Context context = this.context;
        MutableRef<Boolean> handled = new MutableRef<>(false);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.error_device_authorization);
            builder.setOnCancelListener(new CancelDismissListener(this, handled));
            builder.setPositiveButton(context.getString(R.string.btn_retry), new RetryListener(this, handled));
            builder.setNegativeButton(context.getString(R.string.btn_cancel), new CancelListener(this, handled));
            if (signIn) {
                DialogInterface.OnClickListener signInListener = new DismissOnceListener(this, handled);
                builder.setNeutralButton(R.string.sing_in, signInListener);
                builder.setMessage(context.getString(R.string.error_device_authorization_signin) + "\n" + message);
                builder.show();
            } else {
                DialogInterface.OnClickListener feedbackListener = new FeedbackListener(this, handled);
                builder.setNeutralButton(R.string.pref_feedback, feedbackListener);
                builder.setMessage(message);
                builder.show();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }


    // The launcher sets the outcome callbacks under these names: success is serviceListener
    // (called once a service is authorized), failure is the base failureListener.
    public Function0<Unit> getOnSuccess() {
        // Wraps serviceListener as a Kotlin Function0 that reports selectedService with
        // authorizeAfter false. The listener is captured now, but selectedService is read when the
        // function is invoked.
        AuthorizedListener listener = serviceListener;
        return listener == null ? null : () -> {
            listener.onAuthorized(selectedService, false);
            return Unit.INSTANCE;
        };
    }

    /**
     * The wrapper ignores both listener arguments, and null clears serviceListener. Calling the
     * getter afterwards returns a new wrapper, not the function passed in.
     */
    public void setOnSuccess(Function0<Unit> action) {
        serviceListener = action == null ? null : (service, authorizeAfter) -> action.invoke();
    }

    /**
     * Wraps failureListener the same way; the listener is captured when the getter runs.
     */
    public Function0<Unit> getOnFailure() {
        FailureListener listener = failureListener;
        return listener == null ? null : () -> {
            listener.onFailed();
            return Unit.INSTANCE;
        };
    }

    /**
     * A null action clears failureListener.
     */
    public void setOnFailure(Function0<Unit> action) {
        failureListener = action == null ? null : action::invoke;
    }

    // The launcher's hooks: show() starts the authorization check unless one is running
    // (isShowing), offlineListener takes a check that failed for want of a connection, and
    // onCancel() is what the cancel buttons of the dialogs do.
    public OfflineDialog.Listener offlineListener;

    /**
     * True from the start of a request until cancelRequest clears it.
     */
    public boolean isShowing() {
        return request != null;
    }

    /**
     * Calls checkAuthorization directly; checking isShowing first is left to the caller.
     */
    public void show() {
        checkAuthorization();
    }

    /**
     * CancelListener calls this after dismissing the device error dialog.
     */
    public void onCancel() {
        cancelRequest();
    }

    /**
     * authorizeAfter is true when DispatchConsumer reports an already authorized service;
     * otherwise it is the value given to askUseInternalMemory.
     */
    public interface AuthorizedListener {

        void onAuthorized(Service service, boolean authorizeAfter);
    }

    /**
     * onStart runs as each request begins, and onStop runs through dismissProgress from the result
     * and error handlers.
     */
    public interface ProgressListener {
        void onStop();

        void onStart();
    }

}
