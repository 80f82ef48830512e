package states

import app.di.providers.AppConfiguration
import app.di2.AppContainer

/** Which tabs the home screen has, as the app's configuration sets it; read on each use. */
object TabModeProvider {
    @JvmStatic
    fun getTabMode(): AppConfiguration.TabMode = AppContainer.getInstance().appConfiguration.settings.tabMode
}
