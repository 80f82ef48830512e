package textview;

/** The page's listen button: the screen that opened the dialog reads the article aloud. */
public final class ListenRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public ListenRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.dialog.listener != null) {
            bridge.dialog.listener.onListen();
        }
    }
}
