/*
 * Runnable wrapper that runs the NewspaperView's updateState when executed.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

public final class ViewRefreshRunnable implements Runnable {
    public final NewspaperView view;

    public ViewRefreshRunnable(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.updateState();
    }
}
