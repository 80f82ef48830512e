package app.util2

import app.di.providers.AppConfiguration

/** Whether a source's configuration lets readers open and add comments. */
object CommentsAccess {
    @JvmStatic
    fun isAvailable(config: AppConfiguration?): Boolean = config?.community?.commentsEnabled == true
}
