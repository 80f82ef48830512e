package textview;

/** Retries opening the advanced search once the page may have finished initializing. */
public final class AdvSearchRunnable implements Runnable {
    public final TextViewDialog dialog;
    public final String query;

    public AdvSearchRunnable(TextViewDialog dialog, String query) {
        this.dialog = dialog;
        this.query = query;
    }

    @Override
    public void run() {
        dialog.showAdvSearch(query);
    }
}
