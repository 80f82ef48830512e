/*
 * Hides the NewspaperView's overlay each time it runs; it never makes the overlay visible again.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

public final class ViewDisplayToggle implements Runnable {

    public final NewspaperView view;

    public ViewDisplayToggle(NewspaperView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.overlay.setVisible(false);
    }

}
