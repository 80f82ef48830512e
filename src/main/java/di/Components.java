package di;

import app.di.providers.AppConfiguration;
import app.di2.AppContainer;
import common.UserSession;
import navigation.ActivityHelper;

/**
 * The services the article page looks up for itself (it is inflated from layouts, so nothing is
 * injected into it); each is taken from the app's container when asked.
 */
public final class Components {
    private static final Components INSTANCE = new Components();

    private Components() {
    }

    public static Components get() {
        return INSTANCE;
    }

    public AppConfiguration config() {
        return AppContainer.getInstance().getAppConfiguration();
    }

    public ActivityHelper pageController() {
        return AppContainer.getInstance().getNavigationController();
    }

    public UserSession userSession() {
        return UserSession.INSTANCE;
    }
}
