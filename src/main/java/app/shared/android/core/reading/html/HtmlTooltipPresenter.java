/*
 * Shows at most one popup hint over the flow page, below the first element whose key the user
 * hints still mark as due. show() only schedules showDue, cancelling any pending run, so quick
 * repeated calls end in one attempt. showDue reads the page state the root holds, places the popup
 * and marks the key shown at once. dismiss cancels a pending show and closes the popup, and a tap
 * on the hint view calls it.
 */
package app.shared.android.core.reading.html;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;

import app.di2.AppContainer;
import app.shared.android.core.tooltip.TooltipPresenter;

/**
 * Points a one-time hint at the first element of the flow page whose hint is still due; a hint is
 * shown once, then never again.
 */
public class HtmlTooltipPresenter implements TooltipPresenter {
    private final ArticleHtmlWebViewRoot root;
    private final Activity activity;
    private final View tooltipView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow popup;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showDue();
        }
    };

    public HtmlTooltipPresenter(ArticleHtmlWebViewRoot root, Activity activity, View tooltipView) {
        this.root = root;
        this.activity = activity;
        this.tooltipView = tooltipView;
        tooltipView.setOnClickListener(clicked -> dismiss());
    }

    @Override
    public void show(long delay) {
        handler.removeCallbacks(showRunnable);
        handler.postDelayed(showRunnable, delay);
    }

    private void showDue() {
        ArticleController.PageState state = root.pendingState;
        // Nothing shows without a state, while the activity finishes, before the root has a window
        // token for the popup, or while a hint is already up.
        if (state == null || activity.isFinishing() || root.getWindowToken() == null || (popup != null && popup.isShowing())) {
            return;
        }
        for (int i = 0; i < state.keys.size(); i++) {
            String key = state.keys.get(i);
            if (AppContainer.instance.getUserHints().shouldShow(key)) {
                int[] bounds = state.bounds.get(i);
                int[] origin = new int[2];
                root.getLocationInWindow(origin);
                // A view can have only one parent, so a hint view still held by an earlier layout
                // is detached first.
                if (tooltipView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tooltipView.getParent()).removeView(tooltipView);
                }
                popup = new PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setOutsideTouchable(true);
                // Places the popup just below the element. With the root at (0, 100) in its
                // window, bounds x 10, y 20, height 40 and density 2, it lands at (20, 100 + 120)
                // = (20, 220).
                popup.showAtLocation(root, Gravity.TOP | Gravity.START, origin[0] + dp(bounds[0]), origin[1] + dp(bounds[1] + bounds[3]));
                // Marked right after showing, so the key is not due again even if the user never
                // taps the hint.
                AppContainer.instance.getUserHints().setShown(key);
                return;
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(showRunnable);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
