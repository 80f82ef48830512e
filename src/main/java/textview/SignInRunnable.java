package textview;

import app.di2.AppContainer;
import navigation.ActivityHelper;

/** The page's sign-in link: the dialog closes and the app's sign-in screen opens. */
public final class SignInRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public SignInRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        dialog.release();
        AppContainer.getInstance().getNavigationController()
                .openSignIn(ActivityHelper.ActivityLauncher.getRouterFragment(dialog.getContext()));
    }
}
