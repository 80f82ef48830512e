package textview;

/** The page asked for the page view (an article of the dialog's own issue). */
public final class PageViewRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public PageViewRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.dialog.listener != null) {
            bridge.dialog.listener.onOpen();
        }
    }
}
