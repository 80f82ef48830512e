package bookmarks;

import java.util.Map;

import textview.TextViewDialog;

/**
 * The page saved or unsaved an article ("artid" in the request): the screen under the dialog
 * reloads it to show its saved state.
 */
public final class BookmarkRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final Map map;

    public BookmarkRunnable(TextViewDialog.JsBridge bridge, Map map) {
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
