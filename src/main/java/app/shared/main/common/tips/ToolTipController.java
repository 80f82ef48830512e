package app.shared.main.common.tips;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.threading.HandlerHolder;
import app.tips.DialogHolder;

/**
 * A screen's first-use tips shown over it in a popup, each once, after a delay. The screen says
 * which tips it can place now (filterTips) and places them (layoutTips); closing the popup calls
 * onClosed.
 */
public class ToolTipController extends DialogHolder {
    public final PopupWindow popup;
    private final Handler handler = HandlerHolder.getHandler();
    private final Runnable showTips = this::show;

    public ToolTipController(Activity activity, View content) {
        super(activity, content);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOnDismissListener(this::onClosed);
    }

    /** Adds the ids of the tips this screen can show now. */
    public void filterTips(List<String> keys) {
    }

    /** Places the tips to show against the screen's views. */
    public void layoutTips(View view, List<String> keys) {
    }

    public void onClosed() {
    }

    /** Shows the tips left after the delay, unless the screen is gone or shows them already. */
    public void show(long delayMillis) {
        handler.removeCallbacks(showTips);
        handler.postDelayed(showTips, delayMillis);
    }

    @Override
    public void prepare(ArrayList<String> eList) {
        filterTips(eList);
    }

    @Override
    public void updateViews(View container, ArrayList<String> dialogList) {
        if (dialogList.isEmpty() || popup.isShowing()) {
            return;
        }
        layoutTips(container, dialogList);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public boolean canShow() {
        return !activity.isFinishing() && activity.getWindow().getDecorView().getWindowToken() != null;
    }

    public void release() {
        handler.removeCallbacks(showTips);
        popup.setOnDismissListener(null);
        popup.dismiss();
    }
}
