package app.core.main.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen shown as a dialog window over the app (plans, confirmation, user info): once its
 * content is laid out the subclass sizes the window to it (adjustDialogHeight), so a short content
 * does not fill the screen.
 */
public abstract class BaseDialogActivity extends AppCompatActivity {

    public abstract void adjustDialogHeight(WindowManager.LayoutParams params, DisplayMetrics displayMetrics);

    /** The dialog's title: the action bar's when the content set one up, else the window's. */
    public void setDialogTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        setTitle(title);
    }

    /** The window is as wide as the screen allows and not dimmed away when touched outside. */
    public void setupDialogWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    /** The height of the title bar: the action bar's, none without one. */
    public int getToolbarHeight() {
        return app.client.mobile.core.WindowedActivity.headerHeight(this);
    }

    /** Sizes the window after the content's next layout, when its height is known. */
    public void updateDialogSize() {
        final View decor = getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                adjustDialogHeight(getWindow().getAttributes(), getResources().getDisplayMetrics());
            }
        });
    }
}
