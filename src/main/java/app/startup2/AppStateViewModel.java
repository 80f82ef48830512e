/*
 * Exposes whether the app may be treated as ready, as a LiveData seeded from a static check and
 * then driven by three readiness streams. The constructor computes the first value, then
 * subscribes to the account, settings and error streams of the shared AppReadiness instance. Each
 * stream is delivered on the main thread to its own handler wrapped in a consumer. Every
 * subscription is kept in one CompositeDisposable, which onCleared empties.
 */
package app.startup2;

import androidx.lifecycle.ViewModel;

import app.bundles.ReadyBundleConsumer;
import app.bundles.SettingsBundleConsumer;
import app.common.MutableRef;
import app.consumers.ErrorConsumer;

import readiness.AppReadiness;

public final class AppStateViewModel extends ViewModel {
    public final androidx.lifecycle.MutableLiveData<Boolean> readyState = new androidx.lifecycle.MutableLiveData<>();
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Reads the current snapshot only, and counts a missing settings or account value as false.
     * For example, account false, settings false and no stored error gives true; settings true
     * gives false unless account is true; an error with settings false also gives false.
     */
    public static boolean isAppReady() {
        AppReadiness readiness = AppReadiness.INSTANCE;

        Boolean settingsValue = readiness.settingsReady.getValue();
        boolean settingsReady = settingsValue == null ? Boolean.FALSE : settingsValue;

        Boolean accountValue = readiness.accountReady.getValue();
        boolean accountReady = accountValue == null ? Boolean.FALSE : accountValue;

        // The error is held inside a MutableRef; a null ref and a null inner value both count as
        // no error.
        MutableRef errorValue = readiness.errorRef.getValue();
        Throwable errors = errorValue != null
                ? (Throwable) errorValue.value
                : null;

        return accountReady || (!settingsReady && errors == null);
    }

    public AppStateViewModel() {
        // LiveData.setValue must run on the main thread, so this ViewModel has to be built there.
        readyState.setValue(isAppReady());
        AppReadiness readiness = AppReadiness.INSTANCE;

        // observeOn moves each emission to the main thread before the handler runs; stream errors
        // go to RxJava's global error consumer and completion is ignored.
        io.reactivex.Observable accountStream = readiness.accountReady.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.LambdaObserver accountObserver = new io.reactivex.internal.observers.LambdaObserver<>(
                new ReadyBundleConsumer(3, new AccountReadyHandler(this)),
                io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        );
        accountStream.subscribe(accountObserver);
        disposables.add(accountObserver);

        io.reactivex.Observable settingsStream = readiness.settingsReady.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.LambdaObserver settingsObserver = new io.reactivex.internal.observers.LambdaObserver<>(
                new SettingsBundleConsumer(4, new SettingsReadyHandler(this)),
                io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        );
        settingsStream.subscribe(settingsObserver);
        disposables.add(settingsObserver);

        io.reactivex.Observable errorStream = readiness.errorRef.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.LambdaObserver errorObserver = new io.reactivex.internal.observers.LambdaObserver<>(
                new ErrorConsumer(4, new ErrorRefHandler(this)),
                io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        );
        errorStream.subscribe(errorObserver);
        disposables.add(errorObserver);

        Boolean alreadySettingsReady = readiness.settingsReady.getValue();
        Boolean alreadyAccountReady = readiness.accountReady.getValue();
    }

    @Override
    public final void onCleared() {
        // clear disposes every stored observer, so the shared streams stop calling this
        // ViewModel's handlers.
        disposables.clear();
    }
}
