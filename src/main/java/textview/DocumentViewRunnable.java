package textview;

/** The page opened a document (an article outside any issue) by its id. */
public final class DocumentViewRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final String documentId;
    public final String listIndex;

    public DocumentViewRunnable(TextViewDialog.JsBridge bridge, String documentId, String listIndex) {
        this.bridge = bridge;
        this.documentId = documentId;
        this.listIndex = listIndex;
    }

    @Override
    public void run() {
        if (bridge.dialog.listener != null) {
            bridge.dialog.listener.onDocumentView(documentId);
        }
    }
}
