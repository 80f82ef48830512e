package app.di2

import android.content.Context
import app.common.ResourceManager

class ConnectivityProvider(
    private val module: ContextModule,
    private val contextProvider: dagger.internal.Factory<Context>
) : dagger.internal.Factory<ResourceManager> {
    /**
     * Builds a new ResourceManager from the injected context on each call.
     */
    override fun get(): ResourceManager {
        val context = contextProvider.get()
        return ResourceManager(context)
    }
}
