/*
 * Rx Action that resets the NewspaperView's render display box and schedules a redraw; the stored
 * object must be a NewspaperView, or run throws ClassCastException.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

public final class InvalidateRunnable implements io.reactivex.functions.Action {
    public final Object view;

    public InvalidateRunnable(Object view) {

        this.view = view;
    }

    @Override
    public final void run() {
        NewspaperView host = (NewspaperView)view;

        BaseRenderView renderView = host.renderView;
        // If there is no render view yet, nothing happens.
        if (renderView != null) {
            renderView.getDisplayBox().reset();
            host.renderView.postInvalidate();
        }
    }
}
