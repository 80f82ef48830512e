package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Answers whether the app holds a runtime permission. */
class PermissionHelper(private val context: Context) {
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
