package resources

import android.content.Context

/** Looks resources up by name, as the form configs name their views. */
object ResourceUtils {

    /** 0 when the app has no resource of that type and name. */
    @JvmStatic
    fun getIdentifier(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
