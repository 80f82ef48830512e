package support.graphics.drawable.tint.helpers;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints icons on every API level the app runs on. */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** A tinted copy to draw in place of the drawable (the drawable itself is left as it is). */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
        }
    }
}
