package app.tips;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.di2.AppContainer;

/**
 * Shows a screen's first-use tips, each once. A subclass lists the tips it can place now
 * (prepare: ids of tips not yet seen, kept only when placed) and shows or hides their views
 * (updateViews); the tips shown are then remembered as seen.
 */
public abstract class DialogHolder {

    public final Activity activity;
    // The screen's view holding the tip views.
    public final View tipsContainer;

    public DialogHolder(Activity activity, View container) {
        this.activity = activity;
        this.tipsContainer = container;
    }

    /** Tips are placed against laid-out views of a live screen. */
    public boolean canShow() {
        return !activity.isFinishing() && tipsContainer.getWidth() > 0 && tipsContainer.getHeight() > 0;
    }

    public abstract void updateViews(View container, ArrayList<String> dialogList);

    public abstract void prepare(ArrayList<String> eList);

    public void show() {
        ArrayList<String> tips = new ArrayList<>();
        if (canShow()) {
            prepare(tips);
        }
        updateViews(tipsContainer, tips);
        if (!tips.isEmpty()) {
            AppContainer.getInstance().getSubscriptionProvider().markTipsShown(tips);
        }
    }
}
