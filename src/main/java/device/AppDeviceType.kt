package device

import android.content.res.Configuration
import android.content.res.Resources

/** The kind of device the app runs on, for the layouts that differ on TV. */
object AppDeviceType {
    /** The page scale the reader reports as 100% zoom. */
    @JvmField
    val baseScale: Float = 1f

    @JvmStatic
    fun isTV(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
}
