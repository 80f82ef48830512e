package config

import app.di.providers.AppConfiguration
import app.di2.AppContainer

/** The home screen's layout as the app's configuration sets it; read on each use. */
object HomeSettings {
    @JvmStatic
    val homeLayout: AppConfiguration.HomeLayout
        get() = AppContainer.getInstance().appConfiguration.settings.homeLayout
}
