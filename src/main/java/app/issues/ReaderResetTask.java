/*
 * Resets the view's library item in a fixed order: pages are reset, the cache is cleared and the
 * layout refreshed, and only then is the item marked ready.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

public final class ReaderResetTask implements Runnable {
    public final NewspaperView view;

    public ReaderResetTask(NewspaperView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final var view = this.view;
        view.libraryItem.resetPages();
        view.libraryItem.clearCache();
        view.libraryItem.refreshLayout();
        view.libraryItem.setReady(true);
    }
}
