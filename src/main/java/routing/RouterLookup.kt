package routing

import android.content.Context
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.ActivityHelper
import navigation.ActivityResultListener

/**
 * Finds the routers of the activity behind a (possibly wrapped) context.
 */
object RouterLookup {

    object Resolver {
        /** The router of the main screens; null when the activity hosts none. */
        @JvmStatic
        fun findMainRouter(context: Context?): RouterFragment? = ActivityHelper.getRouterFragment(context)

        /** The router that shows dialogs over the main screens. */
        @JvmStatic
        fun findTopRouter(context: Context?): RouterFragment? =
            (ActivityHelper.findActivity(context) as? ActivityResultListener)?.getDialogRouter()
    }
}
