package app.client.android.base.animation;

import android.view.View;

/**
 * Slides a phone library's bars (toolbar, search, filter panel) away as its list scrolls down and
 * back as it scrolls up; the shift is held between 0 and the bars' height.
 */
public class TransitionAnimator {

    private static final long DURATION = 200;

    // How far the bars are moved up now, in pixels.
    public float shift;

    /** Moves the toolbar and search only (no filter panel on the page). */
    public void animate(boolean instant, float delta, int toolbarRange, int panelRange, View extra, View toolbar, View search) {
        animateWithPanel(instant, delta, toolbarRange, panelRange, extra, toolbar, search, null);
    }

    /**
     * @param instant move at once rather than animate
     * @param delta   the list's scroll step in pixels (down: positive)
     */
    public void animateWithPanel(boolean instant, float delta, int toolbarRange, int panelRange, View extra,
                                 View toolbar, View search, View panel) {
        int range = Math.max(toolbarRange, panelRange);
        shift = Math.max(0, Math.min(range, shift + delta));
        float toolbarY = -Math.min(shift, toolbarRange);
        move(toolbar, toolbarY, instant);
        move(search, toolbarY, instant);
        move(extra, toolbarY, instant);
        move(panel, -Math.min(shift, panelRange), instant);
    }

    private static void move(View view, float y, boolean instant) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (instant) {
            view.setTranslationY(y);
        } else {
            view.animate().translationY(y).setDuration(DURATION);
        }
    }
}
