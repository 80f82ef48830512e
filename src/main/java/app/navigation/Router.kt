package app.navigation

import android.app.Activity
import android.content.Context
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.ActivityHelper
import navigation.ActivityResultListener

/**
 * Routers of the activity behind a (possibly wrapped) context, as the cells that open screens
 * look them up.
 */
object Router {
    object Lookup {
        /** Where a screen opened from a cell goes: over the dialogs when some are shown. */
        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? =
            (ActivityHelper.findActivity(context) as? ActivityResultListener)?.let { it.getDialogRouter() ?: it.getRouter() }

        /** The router of the main screens. */
        @JvmStatic
        fun findMainRouterFragment(context: Context?): RouterFragment? = ActivityHelper.getRouterFragment(context)

        @JvmStatic
        fun findActivity(context: Context?): Activity? = ActivityHelper.findActivity(context)
    }
}
