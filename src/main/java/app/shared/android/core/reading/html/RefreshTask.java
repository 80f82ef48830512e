package app.shared.android.core.reading.html;

/**
 * Asks the flow page to reload its content; scheduled by scheduleRefresh, so only the latest runs.
 */
public class RefreshTask implements Runnable {
    private final ArticleController controller;

    public RefreshTask(ArticleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshRunnable = null;
        if (!controller.destroyed) {
            controller.runScript("TextViewAPI.Refresh()");
        }
    }
}
