package textview;

import app.search.SearchQuery;

/** Results the page hands back for an earlier request; a search is run by the screen. */
public final class ResultsRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final String action;
    public final String data;

    public ResultsRunnable(TextViewDialog.JsBridge bridge, String action, String data) {
        this.bridge = bridge;
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        if (dialog.listener != null && "startSearch".equals(action)) {
            dialog.release();
            dialog.listener.onQuerySubmit(new SearchQuery(data));
        }
    }
}
