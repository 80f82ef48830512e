package app.core.common.base.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MenuItem;

import support.graphics.drawable.tint.helpers.DrawableUtils;

/**
 * Scroll helpers of the store pages: the listener a page reports its scroll to, and the padding of
 * the shadow drawables that frame the covers. The older reader takes its screen measures and
 * toolbar tinting from here too.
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

    /** The store's Conductor page listens under this name. */
    public interface OnScrollListener extends ScrollListener {
    }

    /** Text equality where either side may be null (two nulls are equal), optionally ignoring case. */
    public static boolean textEquals(CharSequence a, CharSequence b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.toString().equalsIgnoreCase(b.toString()) : a.toString().contentEquals(b);
    }

    /**
     * The window's visible frame and the view's bounds in window coordinates, so a popup can be
     * placed against the view.
     */
    public static void getViewRects(android.view.View view, Rect windowRect, Rect anchorRect) {
        view.getWindowVisibleDisplayFrame(windowRect);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The drawable's padding, so covers can be inset by their shadow; empty when there is none. */
    public static Rect getPadding(Drawable drawable) {
        Rect padding = new Rect();
        if (drawable != null) {
            drawable.getPadding(padding);
        }
        return padding;
    }

    /** The display's width and height in pixels, in its current orientation. */
    public static Pair<Integer, Integer> getDisplaySize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /** The item's icon in the toolbar's color; items without an icon are left as they are. */
    public static void tintMenuItem(MenuItem item, int color) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            DrawableUtils.setTint(icon, color);
            item.setIcon(icon);
        }
    }
}
