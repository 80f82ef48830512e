package app.runnables;

import com.evsanor.pressreader.android.NewspaperView;

/**
 * A step posted to the main thread; kind says which. Kind 1: the page sets have arrived,
 * so the reader's title, page slider and tips are brought up to date.
 */
public final class NumberedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public NumberedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((NewspaperView) target).updateState();
        }
    }
}
