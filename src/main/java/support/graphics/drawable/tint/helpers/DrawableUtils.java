package support.graphics.drawable.tint.helpers;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints icons on every API level the app runs on. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
        }
    }
}
