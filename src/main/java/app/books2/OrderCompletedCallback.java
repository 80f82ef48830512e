/*
 * Runs when an order placed for a catalog entry finishes: it logs the outcome, opens the issue
 * when the order succeeded and the options ask for it, and then shows the user-info screen if a
 * stored preference requests it.
 */
package app.books2;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.common.OrderHelper;
import app.di2.AppContainer;
import app.issues.BaseActivity;
import navigation.ActivityHelper;
import navigation.ActivityResultListener;

public final class OrderCompletedCallback implements OrderHelper.BooleanCallback {
    private final CatalogEntry catalogItem;
    private final DownloadPresenter.PresentationState downloadOptions;
    private final BaseActivity activity;
    private final NewspaperInfo info;
    private final Runnable onComplete;

    public OrderCompletedCallback(CatalogEntry catalogItem, DownloadPresenter.PresentationState downloadOptions,
                                   BaseActivity activity, NewspaperInfo info, Runnable onComplete) {
        this.catalogItem = catalogItem;
        this.downloadOptions = downloadOptions;
        this.activity = activity;
        this.info = info;
        this.onComplete = onComplete;
    }

    @Override
    public final void onResult(boolean success) {
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        timber.log.Timber.tag("OpenNewspaperHelper");
        // The tag is set again before each debug line because Timber.tag applies only to the next
        // log call on this thread.
        logger.d("Order completed for " + catalogItem.id);
        timber.log.Timber.tag("OpenNewspaperHelper");
        logger.d("Options: %s", downloadOptions.toString());
        // The issue opens only when success, showNotice and wifiOnly all hold; e.g. a successful
        // order with wifiOnly false is only logged.
        if (success && downloadOptions.showNotice && downloadOptions.wifiOnly) {
            timber.log.Timber.tag("OpenNewspaperHelper");
            logger.d("Opening My Library Item");
            OpenNewspaperHelper.openExisting(activity, info, this.onComplete);
        }
        // The request_user_info preference is cleared before the screen is shown, and even when
        // the activity can't show it, so one request prompts at most once.
        if (AppContainer.getInstance().getSubscriptionProvider().preferences
                .getBoolean("request_user_info", false)) {
            AppContainer.getInstance().getSubscriptionProvider().setRequestUserInfo(false);
            // Only activities implementing ActivityResultListener get the user-info screen.
            if (activity instanceof ActivityResultListener) {
                RouterFragment fragment = ActivityHelper.ActivityLauncher.getRouterFragment(activity);
                AppContainer.getInstance().getNavigationController().showUserInfo(fragment);
            }
        }
    }
}
