/*
 * Shows the hint popup only once. schedule posts show on the anchor after the delay, unless a
 * shared-preferences flag records that the hint already appeared. When show runs it checks again
 * that the activity is alive, the anchor is in a window, and the anchor is a MyLibraryLayout with
 * loaded items. Only then does it set the flag and open the popup centred on the anchor. dismiss
 * cancels a pending show and closes an open popup; tapping the content calls dismiss.
 */
package app.shared.core.base.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.shared.core.base.tooltip.TooltipController;

/**
 * My library's hint (how to edit the shelf), shown once over a page that has cells, a while after
 * it was scheduled; a tap on it, or the page leaving, dismisses it.
 */
public class TooltipHelper implements TooltipController {

    private static final String PREFS = "tooltips";
    private static final String KEY = "mylibrary_tooltip_shown";

    private final View anchor;
    private final Activity activity;
    private final View content;
    private PopupWindow popup;
    /**
     * A single Runnable instance, so removeCallbacks can find the earlier post and cancel it.
     */
    private final Runnable show = this::show;

    public TooltipHelper(View anchor, Activity activity, View content) {
        this.anchor = anchor;
        this.activity = activity;
        this.content = content;
        content.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void schedule(int delay) {
        // A repeated schedule replaces the pending post rather than adding another one, so the
        // delay starts over.
        anchor.removeCallbacks(show);
        if (!wasShown()) {
            anchor.postDelayed(show, delay);
        }
    }

    @Override
    public void dismiss() {
        anchor.removeCallbacks(show);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    private void show() {
        // Things may have changed during the delay. If any check fails, nothing is shown and the
        // flag stays unset, so a later schedule can still show the hint.
        if (activity == null || activity.isFinishing() || anchor.getWindowToken() == null || wasShown()
                || !(anchor instanceof com.evsanor.pressreader.android.mylibrary.MyLibraryLayout)
                || !((com.evsanor.pressreader.android.mylibrary.MyLibraryLayout) anchor).hasLoadedItems()) {
            return;
        }
        // The flag is stored before the popup opens, so the hint never returns even if the popup
        // is closed at once.
        preferences().edit().putBoolean(KEY, true).apply();
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private boolean wasShown() {
        return preferences().getBoolean(KEY, false);
    }

    private SharedPreferences preferences() {
        // A private preference file named by PREFS, so the flag outlives the page and the process.
        return anchor.getContext().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
