/*
 * Lets Compose draw an Android Drawable. Each draw reads the invalidation counter, so when
 * DrawableCallback bumps it the painter redraws. The intrinsic size is held in state, so layout
 * follows size changes the drawable reports. Remembering the painter attaches the callback, makes
 * the drawable visible and starts it if it is Animatable. Forgetting or abandoning it reverses
 * those steps in the opposite order.
 */
package painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

internal class DrawablePainter(
    val drawable: Drawable
) : Painter(), RememberObserver {
    /**
     * Only its changes matter: DrawableCallback increments it, and onDraw reads it to subscribe.
     */
    val invalidations = mutableStateOf(0)
    val drawableIntrinsicSize = mutableStateOf(
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }
    )
    override val intrinsicSize: Size
        get() = drawableIntrinsicSize.value

    /**
     * One instance is created and reused, so the callback attached in onRemembered is the same
     * object later cleared in onForgotten.
     */
    private val callback by lazy {
        DrawableCallback(this)
    }

    /**
     * This gives the drawable intrinsic bounds before the first draw. onDraw replaces them with
     * the draw size.
     */
    init {
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun DrawScope.onDraw() {
        val canvas = drawContext.canvas
        // Reading the counter makes this draw observe drawable invalidations.
        invalidations.value
        // The drawable is stretched to the current draw area, with each side rounded; for example,
        // 99.6 by 40.4 becomes 100 by 40.
        drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        try {
            canvas.save()
            drawable.draw(canvas.nativeCanvas)
        } finally {
            canvas.restore()
        }
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Alpha from 0 to 1 is scaled to 0 to 255; for example, 0.5 gives 127.5, which rounds to
        // 128. The result is clamped for out-of-range input.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        // A null filter clears any filter already on the drawable.
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Passes on the drawable's answer about whether the direction change needs a redraw.
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> android.util.LayoutDirection.LTR
                LayoutDirection.Rtl -> android.util.LayoutDirection.RTL
            }
        )
    }

    override fun onRemembered() {
        drawable.callback = callback
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        // Once the callback is detached, later invalidations from the drawable no longer reach
        // this painter.
        drawable.callback = null
    }

    override fun onAbandoned() {
        // An abandoned painter is torn down the same way as a forgotten one.
        onForgotten()
    }
}
