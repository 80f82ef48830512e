/*
 * Supplies MainViewModel instances to the dependency graph. It keeps eleven raw providers, and on
 * each get() it asks every one for a value, casts it to the type the constructor expects and
 * passes the values in constructor order. Nothing is cached, so each get() yields a new view model
 * built from fresh provider lookups.
 */
package app.ui;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.ui.MainViewModel;

import analytics.Analytics2;
import app.common.ServiceReachability;
import app.dalravan.mirovik.MirovikDalraVanGateway;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.profile.UserProfileRepository;
import app.promo.PromoRepository;
import javax.inject.Provider;
import kj.NewspaperProvider;
import mirovik.MirovikController;

/** Builds a new MainViewModel per get() from the graph's eleven inputs, in constructor order. */
@SuppressWarnings("rawtypes")
public final class MainViewModelFactory implements dagger.internal.Factory<MainViewModel> {
    /**
     * These are raw providers, so no value's type is checked at compile time; a provider bound to
     * the wrong type fails with ClassCastException only when get() runs.
     */
    public final Provider serviceReachabilityProvider;
    public final Provider serviceManagerProvider;
    public final Provider promoRepositoryProvider;
    /**
     * Supplies a second ServiceReachability, passed as the constructor's fourth argument and kept
     * separate from serviceReachabilityProvider.
     */
    public final Provider contextReachabilityProvider;
    public final Provider feedbackRepositoryProvider;
    public final Provider newspaperProvider;
    public final Provider hotspotControllerProvider;
    public final Provider analyticsProvider;
    public final Provider appConfigurationProvider;
    public final Provider appSettingsProvider;
    public final Provider dalraVanProvider;

    /**
     * No argument is checked for null, so a null provider fails only at the first get().
     */
    public MainViewModelFactory(Provider serviceReachabilityProvider, Provider serviceManagerProvider, Provider promoRepositoryProvider,
            Provider contextReachabilityProvider, Provider feedbackRepositoryProvider, Provider newspaperProvider,
            Provider hotspotControllerProvider, Provider analyticsProvider, Provider appConfigurationProvider,
            Provider appSettingsProvider, Provider dalraVanProvider) {
        this.serviceReachabilityProvider = serviceReachabilityProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.promoRepositoryProvider = promoRepositoryProvider;
        this.contextReachabilityProvider = contextReachabilityProvider;
        this.feedbackRepositoryProvider = feedbackRepositoryProvider;
        this.newspaperProvider = newspaperProvider;
        this.hotspotControllerProvider = hotspotControllerProvider;
        this.analyticsProvider = analyticsProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.dalraVanProvider = dalraVanProvider;
    }

    @Override
    public MainViewModel get() {
        // The argument order must match MainViewModel's constructor. The two ServiceReachability
        // values share a type, so swapping them would still compile.
        return new MainViewModel((ServiceReachability) serviceReachabilityProvider.get(), (ServiceManager) serviceManagerProvider.get(),
                (PromoRepository) promoRepositoryProvider.get(), (ServiceReachability) contextReachabilityProvider.get(),
                (UserProfileRepository) feedbackRepositoryProvider.get(),
                (NewspaperProvider) newspaperProvider.get(), (MirovikController) hotspotControllerProvider.get(),
                (Analytics2) analyticsProvider.get(), (AppConfiguration) appConfigurationProvider.get(),
                (AppSettings) appSettingsProvider.get(), (MirovikDalraVanGateway) dalraVanProvider.get());
    }
}
