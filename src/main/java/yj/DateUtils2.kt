package yj

import android.content.res.Resources
import kotlin.math.ceil

/**
 * Screen-size arithmetic for page previews.
 */
object DateUtils2 {

    /**
     * How many times a page image of this width is divided to fit the screen's width: 1 when it
     * already fits, so a divisor is never 0.
     */
    @JvmStatic
    fun scale(width: Int): Int {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        if (width <= 0 || screenWidth <= 0) {
            return 1
        }
        return maxOf(1, ceil(width.toDouble() / screenWidth).toInt())
    }

    /** dp to pixels at the screen's density. */
    @JvmStatic
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** A size in whole dp, as the activation query's optional parameters carry it. */
    @JvmStatic
    fun formatSize(size: Int): String = size.toString()
}
