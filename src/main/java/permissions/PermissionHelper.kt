package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Answers whether the app holds a runtime permission. */
class PermissionHelper(private val context: Context) {
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        /** Whether the app holds every one of [permissions]. */
        @JvmStatic
        fun isGranted(permissions: Array<String>): Boolean {
            val context = app.di2.AppContainer.getInstance().context
            return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        }

        // The older screens' name.
        @JvmStatic
        fun areGranted(permissions: Array<String>): Boolean = isGranted(permissions)
    }

    /** Shows the system's request for [permission]; the answer comes back to [activity]. */
    fun requestPermission(activity: android.app.Activity, permission: String) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
    }

    /** Shows the system's request for [permission]; the answer comes back to [fragment]'s onRequestPermissionsResult. */
    @Suppress("DEPRECATION")
    fun requestPermission(fragment: androidx.fragment.app.Fragment, permission: String) {
        fragment.requestPermissions(arrayOf(permission), 0)
    }
}
