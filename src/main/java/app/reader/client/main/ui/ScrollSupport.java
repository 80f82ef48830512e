package app.reader.client.main.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MenuItem;

import support.graphics.drawable.tint.helpers.DrawableUtils;

/** Screen measures and toolbar tinting the older reader uses when it lays out its pages. */
public final class ScrollSupport {

    private ScrollSupport() {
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
