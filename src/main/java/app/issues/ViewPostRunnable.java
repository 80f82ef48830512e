/*
 * Runnable that adds one more hop: after HandlerHolder.ensure, it posts NumberedRunnable kind 1
 * for the NewspaperView onto the shared handler.
 */
package app.issues;

import app.runnables.NumberedRunnable;
import app.threading.HandlerHolder;
import com.evsanor.pressreader.android.NewspaperView;

public final class ViewPostRunnable implements Runnable {
    public final NewspaperView view;

    public ViewPostRunnable(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NewspaperView host = this.view;
        HandlerHolder.ensure();
        HandlerHolder.handler.post(new NumberedRunnable(1,host));
    }
}
