/*
 * Keeps four providers and asks each of them once per get(), in the order SplashViewModel's
 * constructor takes them: configuration, settings, service manager, device authorization. Nothing
 * is cached, so each view model gets whatever the providers return at that moment.
 */
package app.di2;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.oem.SplashViewModel;

import javax.inject.Provider;

import app.account.ops.DeviceAuthorizationManager;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import dagger.internal.Factory;

/**
 * The launcher's view model, made anew on each get() from the root graph's current objects; the
 * ViewModelFactory hands it to Main.
 */
public final class SplashViewModelFactory implements Factory<SplashViewModel> {
    public final Provider<AppConfiguration> configurationProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<ServiceManager> serviceManagerProvider;
    public final Provider<DeviceAuthorizationManager> deviceAuthorizationProvider;

    /**
     * The first three providers arrive raw, and the unchecked conversion hides their type. A
     * mistyped provider shows up only as a ClassCastException when get() reads it.
     */
    @SuppressWarnings("unchecked")
    public SplashViewModelFactory(Provider configurationProvider, Provider settingsProvider, Provider serviceManagerProvider,
                                  Provider<DeviceAuthorizationManager> deviceAuthorizationProvider) {
        this.configurationProvider = configurationProvider;
        this.settingsProvider = settingsProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.deviceAuthorizationProvider = deviceAuthorizationProvider;
    }

    @Override
    public SplashViewModel get() {
        return new SplashViewModel(configurationProvider.get(), settingsProvider.get(), serviceManagerProvider.get(),
                deviceAuthorizationProvider.get());
    }
}
