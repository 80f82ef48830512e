package bitmaps;

import android.graphics.Bitmap;

/** Bitmap helpers for the article page's inline pictures. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Scales the bitmap down to fit in maxWidth x maxHeight, keeping its proportions; a bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (maxWidth <= 0 || maxHeight <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
