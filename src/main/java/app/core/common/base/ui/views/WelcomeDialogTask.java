package app.core.common.base.ui.views;

/** Places the open welcome again once the screen's new layout is measured (no slide-in). */
public class WelcomeDialogTask implements Runnable {
    private final WelcomeDialog dialog;

    public WelcomeDialogTask(WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.open(false);
        }
    }
}
