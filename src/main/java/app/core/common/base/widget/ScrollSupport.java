package app.core.common.base.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Scroll helpers of the store pages: the listener a page reports its scroll to, and the padding of
 * the shadow drawables that frame the covers.
 */
public final class ScrollSupport {

    private ScrollSupport() {
    }

    /** The store's hosts listen under this name. */
    public interface Listener {
        void onScroll(Object source, int x, int y);
    }

    public interface ScrollListener extends Listener {
        // The scroll views report their own position under this name.
        default void onScrolled(Object source, int x, int y) {
            onScroll(source, x, y);
        }
    }

    /** The drawable's padding, so covers can be inset by their shadow; empty when there is none. */
    public static Rect getPadding(Drawable drawable) {
        Rect padding = new Rect();
        if (drawable != null) {
            drawable.getPadding(padding);
        }
        return padding;
    }
}
