package textview;

import app.di2.AppContainer;
import navigation.ActivityHelper;

/** The page's account link: the dialog closes and the account (login) screen opens. */
public final class ShowAccountRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public ShowAccountRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        dialog.release();
        AppContainer.getInstance().getNavigationController()
                .openLogin(ActivityHelper.ActivityLauncher.getRouterFragment(dialog.getContext()), null);
    }
}
