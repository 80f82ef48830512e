/*
 * Serves as the evaluator for an animated rectangle. Each step interpolates the rect, redraws the
 * fog bitmap in place with that rounded rect left clear, and asks the ImageView to redraw.
 */
package app.graphics

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView

/**
 * Animates the rounded hole cut out of the fog bitmap that is drawn over the page preview.
 */
class FogAnimator(
        val pagePreviewFog: ImageView,
        val fogBitmap: Bitmap) : TypeEvaluator<RectF> {

    override fun evaluate(value: Float, startValue: RectF, endValue: RectF): RectF {
        // Only the interpolated offsets are truncated to whole pixels
        val left = startValue.left + ((endValue.left - startValue.left) * value).toInt()
        val top = startValue.top + ((endValue.top - startValue.top) * value).toInt()
        val right = startValue.right + ((endValue.right - startValue.right) * value).toInt()
        val bottom = startValue.bottom + ((endValue.bottom - startValue.bottom) * value).toInt()

        val progressRect = RectF(left, top, right, bottom)
        val progressPath = Path()
        progressPath.addRoundRect(progressRect, 4f, 4f, Path.Direction.CW)

        val canvas = Canvas(fogBitmap)
        // Clearing first wipes out the previous frame's hole before the new one is cut.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // Android O and later go through CanvasClipper, while older versions clip with
        // Region.Op.XOR against the full canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CanvasClipper.clipOutPath(canvas, progressPath)
        } else {
            canvas.clipPath(progressPath, Region.Op.XOR)
        }
        // Fills everything outside the clip with black at alpha 136 of 255.
        canvas.drawARGB(136, 0, 0, 0)
        pagePreviewFog.invalidate()

        return progressRect
    }
}
