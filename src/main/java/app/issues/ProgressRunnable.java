/*
 * Runnable that updates the reading progress of the newspaper shown by the NewspaperView that owns
 * the given page change listener.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

public final class ProgressRunnable implements Runnable {
    public final NewspaperView.PageChangeListener host;

    public ProgressRunnable(NewspaperView.PageChangeListener host) {

        this.host = host;
    }

    @Override
    public final void run() {
        NewspaperView host = this.host.outer;
        host.readingProgress.update(host.newspaper);
    }
}
