/*
 * Static helper that removes a path's area from the canvas clip through Canvas.clipOutPath, which
 * Android provides from API 26.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Path;

public final class CanvasClipper {

    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

}
