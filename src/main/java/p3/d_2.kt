package p3

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Tints of the library's cover thumbnails. */
object d_2 {
    /**
     * The tint of a selected cover: the colour lightened towards white, so the MULTIPLY filter
     * shades the cover without hiding it.
     */
    @JvmStatic
    fun b(color: Int): Int = ColorUtils.blendARGB(color, Color.WHITE, 0.6f)
}
