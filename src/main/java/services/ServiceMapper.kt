package services

import app.di.providers.AppSettings
import com.evsanor.pressreader.android.core.net.ApiRequest

/** The server mode the services' requests go to, and the one the app starts in next time. */
class ServiceMapper(private val settings: AppSettings) {

    var serverMode: String
        get() = ApiRequest.serverMode
        set(mode) {
            ApiRequest.setServerMode(mode)
        }

    /** AppContainer reads it back at start while debug mode is on. */
    fun saveServerMode(mode: String) {
        settings.debugServerMode = mode
    }
}
