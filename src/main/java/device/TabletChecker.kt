package device

import android.content.Context

/** Tablet layouts start at 600dp of smallest width, as the resource qualifiers do. */
object TabletChecker {
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
