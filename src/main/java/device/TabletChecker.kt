package device

import android.content.Context

/**
 * Tablet layouts (large mastheads, wider popups) are chosen for screens at least 600dp wide on
 * their shortest side, the platform's own tablet threshold.
 */
object TabletChecker {

    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600
}
