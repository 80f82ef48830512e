package pk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import timber.log.Timber

/**
 * The tree AppContainer plants at start-up. A debuggable build logs every priority; a release
 * build keeps only warnings and errors, so verbose and debug messages stay out of logcat.
 */
class LogTree(context: Context) : Timber.DebugTree() {
    private val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return debuggable || priority >= Log.WARN
    }
}
