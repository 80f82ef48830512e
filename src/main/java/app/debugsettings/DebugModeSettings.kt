/*
 * Switches the app between debug and production servers and keeps dependent state in step.
 * Enabling debug mode, or picking a server mode, points ApiRequest at the chosen mode, calls
 * ResourceUrlDownloader.debug, clears the shared ApiHolder, refreshes device authorization for the
 * current service and reloads catalogs for every service. Disabling only sets ApiRequest back to
 * the literal "Productive" mode.
 */
package app.debugsettings

import app.account.ops.DeviceAuthorizationManager
import app.api.ApiHolder
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.catalog.CatalogManager2
import app.di.providers.AppSettings
import com.evsanor.pressreader.android.core.ServiceManager
import timber.log.Timber.DebugTree
import timber.log.Timber
import services.ServiceMapper
import resources.ResourceUrlDownloader

class DebugModeSettings (
    private val userSettings: AppSettings,
    private val serviceMapper: ServiceMapper,
    private val resourceUrlDownloader: ResourceUrlDownloader,
    private val deviceAuthorizationManager: DeviceAuthorizationManager,
    private val serviceManager: ServiceManager
): DebugSettings {

    override fun setDebugMode(enabled: Boolean) {
        userSettings.isDebugModeActive = enabled
        // Only exact DebugTree instances match. Enabling twice therefore plants one tree, and
        // disabling uproots every one found.
        val debugTrees = Timber.forest().filter { it.javaClass == DebugTree::class.java }
        if (enabled && debugTrees.isEmpty()) Timber.plant(DebugTree())
        if (!enabled) debugTrees.forEach { Timber.uproot(it) }

        if (enabled) {
            val mode = userSettings.debugServerMode
            ApiRequest.setServerMode(mode)
            resourceUrlDownloader.debug()
            ApiHolder.getInstance().clear()

            val currentService = serviceManager.currentService()
            deviceAuthorizationManager.refreshAuthorization(currentService, false)
            deviceAuthorizationManager.reset()
            refreshCatalogs()
        } else {
            // debugServerMode stays stored, so enabling again reapplies the last chosen mode.
            ApiRequest.setServerMode("Productive")
        }
    }

    override fun setServerMode(mode: String) {
        userSettings.debugServerMode = mode

        ApiRequest.setServerMode(mode)
        serviceMapper.serverMode = mode
        // Unlike setDebugMode, the mode is also stored in ServiceMapper, both in its property and
        // through saveServerMode.
        serviceMapper.saveServerMode(mode)
        resourceUrlDownloader.debug()
        ApiHolder.getInstance().clear()

        val currentService = serviceManager.currentService()
        deviceAuthorizationManager.refreshAuthorization(currentService, false)
        deviceAuthorizationManager.reset()
        refreshCatalogs()
    }

    override fun getServerMode(): String {
        return userSettings.debugServerMode
    }

    override fun getServerModeIndex(): Int {
        // Returns -1 when the stored mode is not in the service list.
        return ApiRequest.getServiceList().indexOf(userSettings.debugServerMode)
    }

    override fun getServerList(): List<String> {
        return ApiRequest.getServiceList().toList()
    }

    override fun resetAuthorization() {
        val currentService = serviceManager.currentService()
        // Runs the same authorization steps as the mode switches, without reloading catalogs.
        deviceAuthorizationManager.refreshAuthorization(currentService, false)
        deviceAuthorizationManager.reset()
    }

    private fun refreshCatalogs() {
        val services = serviceManager.allServices()
        // getOrUpdate is called with true for each service. An empty service list makes no calls.
        for (service in services) {
            CatalogManager2.getOrUpdate(service, true)
        }
    }
}
