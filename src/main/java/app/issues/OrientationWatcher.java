/*
 * Listens to the orientation sensor at normal rate. It acts only when the display's rotation
 * differs from the last value stored on the NewspaperView and the router is active. It then stores
 * the new value and calls refreshOrientation.
 */
package app.issues;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NewspaperView;

public final class OrientationWatcher extends OrientationEventListener {

    public final NewspaperView view;

    public OrientationWatcher(NewspaperView view, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        NewspaperView view = this.view;
        final WindowManager windowManager = (WindowManager) view.getSystemService(Context.WINDOW_SERVICE);
        int lastOrientation = windowManager.getDefaultDisplay().getOrientation();

        // The sensor angle passed in is ignored; only a change in display rotation triggers a
        // refresh, so small tilts do nothing.
        if (view.router != null && view.router.isActive() && lastOrientation != view.lastOrientation) {
            view.lastOrientation = lastOrientation;
            NewspaperView.refreshOrientation(view);
        }
    }

}
