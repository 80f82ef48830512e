package textview;

/** The page asked for the article in the text view. */
public final class TextViewRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public TextViewRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.dialog.listener != null) {
            bridge.dialog.listener.openArticle();
        }
    }
}
