/*
 * Forwards a drawable's redraw and frame-timing requests to its DrawablePainter. An invalidation
 * bumps the painter's counter state and refreshes its intrinsic size. Scheduling and unscheduling
 * frames go through the shared main-thread handler.
 */
package painter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size

internal class DrawableCallback(
    val owner: DrawablePainter
) : Drawable.Callback {
    override fun invalidateDrawable(d: Drawable) {
        owner.invalidations.value += 1
        // The size is read again on each invalidation because an animated or state-changing
        // drawable can report new dimensions. A negative width or height maps to Unspecified.
        owner.drawableIntrinsicSize.value = if (owner.drawable.intrinsicWidth >= 0 &&
            owner.drawable.intrinsicHeight >= 0
        ) {
            Size(
                owner.drawable.intrinsicWidth.toFloat(),
                owner.drawable.intrinsicHeight.toFloat()
            )
        } else {
            Size.Unspecified
        }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        MainThreadHandler.handler.postAtTime(what, `when`)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        MainThreadHandler.handler.removeCallbacks(what)
    }
}
