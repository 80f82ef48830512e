/*
 * Holds the main screen's dependencies, all passed into the constructor and exposed as public
 * final fields without logic of their own. Callers reach the services, promotions, profile,
 * newspapers, hot-spot controller, analytics, configuration, settings and gateway through this one
 * object.
 */
package com.evsanor.pressreader.android.ui;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.core.ServiceManager;

import analytics.Analytics2;
import app.common.ServiceReachability;
import app.dalravan.mirovik.MirovikDalraVanGateway;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import app.profile.UserProfileRepository;
import app.promo.PromoRepository;
import kj.NewspaperProvider;
import mirovik.MirovikController;

/**
 * The main screen's view model: the services and their reachability, the promotions, the user's
 * profile (for feedback), the newspapers, hot-spot state, analytics, configuration and the user's settings.
 */
public final class MainViewModel extends ViewModel {
    public final ServiceReachability serviceReachability;
    public final ServiceManager serviceManager;
    public final PromoRepository promoRepository;
    /**
     * This is the same type as serviceReachability, so the compiler cannot catch the two being
     * swapped. Only their constructor positions tell them apart.
     */
    public final ServiceReachability contextReachability;
    public final UserProfileRepository userProfileRepository;
    public final NewspaperProvider newspaperProvider;
    public final MirovikController hotspotController;
    public final Analytics2 analytics;
    public final AppConfiguration appConfiguration;
    public final AppSettings appSettings;
    public final MirovikDalraVanGateway dalraVanGateway;

    /**
     * Arguments are assigned in order. The first and fourth are both ServiceReachability and must
     * be passed in that order.
     */
    public MainViewModel(ServiceReachability serviceReachability, ServiceManager serviceManager, PromoRepository promoRepository,
            ServiceReachability contextReachability, UserProfileRepository userProfileRepository, NewspaperProvider newspaperProvider, MirovikController hotspotController,
            Analytics2 analytics, AppConfiguration appConfiguration, AppSettings appSettings, MirovikDalraVanGateway dalraVanGateway) {
        this.serviceReachability = serviceReachability;
        this.serviceManager = serviceManager;
        this.promoRepository = promoRepository;
        this.contextReachability = contextReachability;
        this.userProfileRepository = userProfileRepository;
        this.newspaperProvider = newspaperProvider;
        this.hotspotController = hotspotController;
        this.analytics = analytics;
        this.appConfiguration = appConfiguration;
        this.appSettings = appSettings;
        this.dalraVanGateway = dalraVanGateway;
    }
}
