package textview;

import app.di2.AppContainer;
import navigation.ActivityHelper;

/**
 * The page's account link: the dialog closes and the account opens, its details when a user is
 * signed in, otherwise the login screen.
 */
public final class ShowAccountRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public ShowAccountRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        dialog.release();
        ActivityHelper navigator = AppContainer.getInstance().getNavigationController();
        if (utils.AccountUtils.isLoggedIn()) {
            navigator.openAccount(ActivityHelper.ActivityLauncher.getRouterFragment(dialog.getContext()), null);
        } else {
            navigator.openLogin(ActivityHelper.ActivityLauncher.getRouterFragment(dialog.getContext()), null);
        }
    }
}
