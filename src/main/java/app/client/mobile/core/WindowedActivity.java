package app.client.mobile.core;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An account form shown as a window over the app: once its content is laid out, the subclass
 * sizes the window to it (adjustWindowHeight), so a short form does not fill the screen.
 */
public abstract class WindowedActivity extends AppCompatActivity {

    public abstract void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics metrics);

    /** The height of the window's title bar: the action bar's, none without one. */
    public int getHeaderHeight() {
        return headerHeight(this);
    }

    /** The height of an activity's action bar as its window shows it: 0 without one. */
    public static int headerHeight(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null || !actionBar.isShowing()) {
            return 0;
        }
        if (actionBar.getHeight() > 0) {
            return actionBar.getHeight();
        }
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Sizes the window after the content's next layout, when its height is known. */
    public void resizeWindow() {
        final View decor = getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                adjustWindowHeight(getWindow().getAttributes(), getResources().getDisplayMetrics());
            }
        });
    }
}
