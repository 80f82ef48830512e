package di;

import android.app.Activity;

import app.accounts.authorization.AuthorizationFragment;
import app.di.providers.AppConfiguration;
import app.di2.AppContainer;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.ReadingHistory;
import common.PurchaseDialog;
import common.UserSession;
import feeds.SubscriptionsLoader;
import navigation.ActivityHelper;
import profiles.SubscriptionStatusLoader;
import session.CurrentSession;
import settings.TranslationSettings;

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

    public AuthorizationFragment.UserNotification userNotification() {
        return new AuthorizationFragment.UserNotification();
    }

    public PurchaseDialog createPurchaseDialog(Activity activity) {
        return new PurchaseDialog(activity);
    }

    public ReadingHistory readingHistory() {
        return ReadingHistory.INSTANCE;
    }

    /**
     * Fills the article page's collaborators: the current service, its translation choices and
     * the loaders of the author's plans, bundles and subscription status, and its ad slots.
     */
    public void inject(ArticleDetailsView view) {
        AppContainer container = AppContainer.getInstance();
        view.service = CurrentSession.current();
        view.dataSource = new TranslationSettings(container.getAppSettings());
        view.feedLoader = new SubscriptionsLoader(view.service);
        view.relatedLoader = new SubscriptionStatusLoader();
        view.userRepository = container.getPageProvider().get();
        // No ad SDK is configured, so the article has no ad slots.
        view.adSlots = new adslots.AdSlots();
    }
}
