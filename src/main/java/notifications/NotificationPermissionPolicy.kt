/*
 * Decides whether to ask for POST_NOTIFICATIONS. It asks only when the show_notifications_request
 * preference is true (default true), the permission is missing, GlobalFlags.enabled is false, and
 * the app configuration does not disable notifications.
 */
package notifications

import android.Manifest
import app.di.providers.AppConfiguration
import app.di.providers.AppSettings
import app.issues.GlobalFlags
import permissions.PermissionHelper

class NotificationPermissionPolicy(
    val userSettings: AppSettings,
    val permissionHelperWrapper: PermissionHelper,
    val appConfiguration: AppConfiguration
) {

    fun shouldRequestNotifications(): Boolean {
        val globalFlagEnabled = GlobalFlags.enabled
        val notificationsAllowed = !appConfiguration.notifications.disabled
        val showRequest = userSettings.preferences.getBoolean("show_notifications_request", true)
        val permissionMissing = !permissionHelperWrapper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        return (showRequest
                && permissionMissing
                && !globalFlagEnabled
                && notificationsAllowed)
    }

}
