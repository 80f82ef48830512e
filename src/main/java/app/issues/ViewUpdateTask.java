/*
 * Runs one of two jobs, chosen by kind. Kind 0 reloads a NewspaperView's pages with a null first
 * argument and all three flags true. Any other value refreshes a HomeFeedAdapter. The target must
 * match the kind, or the cast throws.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import app.homefeed.HomeFeedAdapter;

public final class ViewUpdateTask implements Runnable {

    public final int kind;

    public final Object target;

    public ViewUpdateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final var view = (NewspaperView) target;
                view.reloadPages(null, true, true, true);
                break;
            }
            default: {
                final var adapter = (HomeFeedAdapter) target;
                adapter.refresh();
                break;
            }
        }
    }

}
