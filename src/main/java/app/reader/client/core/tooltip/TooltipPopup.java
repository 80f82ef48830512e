package app.reader.client.core.tooltip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A hint shown over a screen in a popup window. The window is made up front so the screen can
 * dismiss it (or take its dismiss listener off) at any time; showing waits for the screen's window.
 */
public class TooltipPopup {

    public final Activity activity;
    public final PopupWindow popupWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = this::show;

    public TooltipPopup(Activity activity, View content) {
        this.activity = activity;
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(clicked -> popupWindow.dismiss());
    }

    /** Whether the hint is still to be shown; a subclass says when it is used up. */
    protected boolean isDue() {
        return true;
    }

    protected void onShown() {
    }

    public void showDelayed(long delay) {
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, delay);
    }

    public void show() {
        View anchor = activity.getWindow().getDecorView();
        if (activity.isFinishing() || anchor.getWindowToken() == null || popupWindow.isShowing() || !isDue()) {
            return;
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        onShown();
    }

    public void hide() {
        handler.removeCallbacks(showRunnable);
        popupWindow.dismiss();
    }
}
