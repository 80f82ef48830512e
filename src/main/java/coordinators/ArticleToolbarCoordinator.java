package coordinators;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import gestures.ScrollCoordinator;

/**
 * Over a header picture the article toolbar starts see-through and turns opaque as the picture
 * scrolls away (fully once scrolled by three toolbar heights); without a header it is opaque.
 */
public class ArticleToolbarCoordinator implements ScrollCoordinator {

    /** Hears the toolbar's opacity, 0 to 1, whenever it changes; nothing to do by default. */
    public interface Callback {
        default void onToolbarAlphaChanged(float alpha) {
        }
    }

    public final Toolbar toolbar;
    public final boolean hasHeaderImage;
    public final Callback callback;
    private float alpha = -1;

    public ArticleToolbarCoordinator(Toolbar toolbar, boolean hasHeaderImage, int scrollY, Callback callback) {
        this.toolbar = toolbar;
        this.hasHeaderImage = hasHeaderImage;
        this.callback = callback;
        onScrollChanged(scrollY);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        if (toolbar == null) {
            return;
        }
        float value;
        if (!hasHeaderImage) {
            value = 1f;
        } else {
            int range = Math.max(1, toolbar.getHeight() * 3);
            value = Math.max(0f, Math.min(1f, (float) scrollY / range));
        }
        if (value == alpha) {
            return;
        }
        alpha = value;
        Drawable background = toolbar.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(value * 255));
        }
        if (callback != null) {
            callback.onToolbarAlphaChanged(value);
        }
    }
}
