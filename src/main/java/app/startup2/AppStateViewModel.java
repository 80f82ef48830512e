package app.startup2;

import androidx.lifecycle.ViewModel;

import app.bundles.ReadyBundleConsumer;
import app.bundles.SettingsBundleConsumer;
import app.common.MutableRef;
import app.consumers.ErrorConsumer;

import readiness.AppReadiness;

/**
 * Holds app readiness in readyState. The value is computed once at construction and then driven by
 * three readiness streams.
 */
public final class AppStateViewModel extends ViewModel {
    public final androidx.lifecycle.a0_2<Boolean> readyState = new androidx.lifecycle.a0_2<>();
    public final uv.a_2 disposables = new uv.a_2();

    /**
     * Ready when the account is ready, or when settings are not ready yet and no error is
     * recorded. Null readiness values count as false. For example, settings true, account false
     * and no error gives false.
     */
    public static boolean isAppReady() {
        AppReadiness readiness = AppReadiness.INSTANCE;

        Boolean settingsValue = readiness.settingsReady.r();
        boolean settingsReady = settingsValue == null ? Boolean.FALSE : settingsValue;

        Boolean accountValue = readiness.accountReady.r();
        boolean accountReady = accountValue == null ? Boolean.FALSE : accountValue;

        MutableRef errorValue = readiness.errorRef.r();
        Throwable errors = errorValue != null
                ? (Throwable) errorValue.value
                : null;

        return accountReady || (!settingsReady && errors == null);
    }

    public AppStateViewModel() {
        // Seeded from the current state before any stream is subscribed.
        readyState.k(isAppReady());
        AppReadiness readiness = AppReadiness.INSTANCE;

        sv.m_2 accountStream = readiness.accountReady.j(tv.a_2.a());
        zv.k_2 accountObserver = new zv.k_2<>(
                new ReadyBundleConsumer(3, new AccountReadyHandler(this)),
                xv.a_2.e,
                xv.a_2.c
        );
        accountStream.c(accountObserver);
        disposables.a(accountObserver);

        sv.m_2 settingsStream = readiness.settingsReady.j(tv.a_2.a());
        zv.k_2 settingsObserver = new zv.k_2<>(
                new SettingsBundleConsumer(4, new SettingsReadyHandler(this)),
                xv.a_2.e,
                xv.a_2.c
        );
        settingsStream.c(settingsObserver);
        disposables.a(settingsObserver);

        sv.m_2 errorStream = readiness.errorRef.j(tv.a_2.a());
        zv.k_2 errorObserver = new zv.k_2<>(
                new ErrorConsumer(4, new ErrorRefHandler(this)),
                xv.a_2.e,
                xv.a_2.c
        );
        errorStream.c(errorObserver);
        disposables.a(errorObserver);

        Boolean alreadySettingsReady = readiness.settingsReady.r();
        Boolean alreadyAccountReady = readiness.accountReady.r();
    }

    @Override
    public final void onCleared() {
        disposables.d();
    }
}
