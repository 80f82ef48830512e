package textview;

import java.util.Map;

/** An article's comment count changed in the page: the screen reloads the article to show it. */
public final class CommentsCountRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final Map map;

    public CommentsCountRunnable(TextViewDialog.JsBridge bridge, Map map) {
        this.bridge = bridge;
        this.map = map;
    }

    @Override
    public void run() {
        if (bridge.dialog.listener != null) {
            bridge.dialog.listener.onArticleReload();
        }
    }
}
