package app.core.common.base.animation;

import android.view.View;

/**
 * Slides a phone screen's top bars (toolbar, search, filter strip) out of the way as a list
 * scrolls down and back as it scrolls up: each scroll step adds to the shift, held between 0 and
 * the bars' height.
 */
public class PanelTransition {
    private static final long DURATION = 200;

    // How far the bars are moved up now, in pixels.
    public float shift;

    /**
     * @param instant      move at once (another page took over, or the screen is covered) rather
     *                     than animate back to the page's place
     * @param delta        the list's vertical scroll step, in pixels (down: positive)
     * @param toolbarRange how far the toolbar and search may move up
     * @param panelRange   how far the filter strip may move up
     * @param extra        another view moving with the toolbar (null: none)
     */
    public void animate(boolean instant, float delta, int toolbarRange, int panelRange, View extra,
                        View toolbar, View search, View panel) {
        int range = Math.max(toolbarRange, panelRange);
        shift = Math.max(0, Math.min(range, shift + delta));

        float toolbarY = -Math.min(shift, toolbarRange);
        float panelY = -Math.min(shift, panelRange);
        move(toolbar, toolbarY, instant);
        move(search, toolbarY, instant);
        move(extra, toolbarY, instant);
        move(panel, panelY, instant);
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
