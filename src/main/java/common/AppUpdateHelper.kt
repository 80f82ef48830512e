package common

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Offers a store update in the background (flexible flow) and installs it once downloaded. The
 * activity unregisters this listener from updateManager when it is destroyed.
 */
class AppUpdateHelper(private val activity: Activity) : InstallStateUpdatedListener {

    /** The activity's result code for the update flow; it finishes the launch step either way. */
    val updateRequestCode = 4004

    val updateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    init {
        updateManager.registerListener(this)
    }

    /** Called on every resume: a download finished meanwhile is installed, a new update is offered. */
    fun checkForUpdate() {
        updateManager.appUpdateInfo.addOnSuccessListener { info ->
            when {
                info.installStatus() == InstallStatus.DOWNLOADED -> updateManager.completeUpdate()
                info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ->
                    updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, updateRequestCode)
            }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.completeUpdate()
        }
    }
}
