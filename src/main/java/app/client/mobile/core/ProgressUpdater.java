/*
 * Carries one snapshot of an upload's progress and, when run on the bar's thread, sets the bar to
 * that fixed progress out of max.
 */
package app.client.mobile.core;

import android.widget.ProgressBar;

import com.evsanor.pressreader.android.CreatePostActivity;

/** Shows an upload's progress on the block's bar; posted to the bar from the upload's thread. */
public final class ProgressUpdater implements Runnable {

    public final CreatePostActivity activity;
    public final ProgressBar progressBar;
    public final int max;
    public final int progress;

    public ProgressUpdater(CreatePostActivity activity, ProgressBar progressBar, int max, int progress) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        // A post that lands after the window started closing leaves the bar alone.
        if (activity.isFinishing()) {
            return;
        }
        // An indeterminate bar does not show its values, so this comes first; max 200 with
        // progress 50 then shows a quarter filled.
        progressBar.setIndeterminate(false);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }
}
