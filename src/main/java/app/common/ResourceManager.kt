package app.common

import android.content.Context

/**
 * Gives view models the app's strings without holding an Activity: only the application context
 * is kept, so a configuration change does not leak a screen.
 */
class ResourceManager(context: Context) {
    private val context: Context = context.applicationContext ?: context

    fun getString(id: Int): String = context.getString(id)
}
