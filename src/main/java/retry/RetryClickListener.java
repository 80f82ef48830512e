/*
 * Forwards a tap on the retry control to the article view's listener, read at tap time; with no
 * listener set, the tap does nothing.
 */
package retry;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** "Try again" after the article failed to load. */
public final class RetryClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public RetryClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The view's listener is checked at each tap, so a listener attached after this object was
        // made still gets the retry.
        if (view.listener != null) {
            view.listener.onRetry();
        }
    }
}
