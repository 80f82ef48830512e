package app.core.base.common.tooltip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A hint shown once over a screen, pointing at the part it explains; a tap closes it. A tooltip
 * whose key was already shown (the app's preferences) is not shown again.
 */
public abstract class Tooltip {
    public final Activity activity;
    public final View content;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow window;
    private boolean released;

    public Tooltip(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
    }

    /** The preference key that remembers the tooltip was shown. */
    public abstract String getKey();

    /** The view the tooltip points at; null while there is none to point at (nothing is shown). */
    public abstract View getAnchor();

    public void showDelayed(long delayMillis) {
        handler.postDelayed(this::show, delayMillis);
    }

    public void show() {
        View anchor = getAnchor();
        if (released || activity == null || activity.isFinishing() || anchor == null
                || anchor.getWindowToken() == null || wasShown()) {
            return;
        }
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        content.setOnClickListener(v -> dismiss());
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);
        app.di2.AppContainer.instance.settings().preferences.edit().putBoolean(getKey(), true).apply();
    }

    public boolean wasShown() {
        return app.di2.AppContainer.instance.settings().preferences.getBoolean(getKey(), false);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }

    /** The screen is going away: nothing is shown any more. */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }
}
