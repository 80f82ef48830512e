package p3

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Tints of the library's cover thumbnails. */
object CoverTints {
    /**
     * The tint of a selected cover: the colour lightened towards white, so the MULTIPLY filter
     * shades the cover without hiding it.
     */
    @JvmStatic
    fun selectedTint(color: Int): Int = ColorUtils.blendARGB(color, Color.WHITE, 0.6f)
}
