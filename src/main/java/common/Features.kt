package common

import app.di2.AppContainer

/** Switches of the reader's community features, read from the app configuration when asked. */
object Features {
    @JvmStatic
    fun commentsEnabled(): Boolean = AppContainer.getInstance().getAppConfiguration().community.commentsEnabled
}
