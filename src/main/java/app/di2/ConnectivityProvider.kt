package app.di2

import android.content.Context
import app.common.ResourceManager

class ConnectivityProvider(
    private val module: ContextModule,
    private val contextProvider: kv.d_2<Context>
) : kv.d_2<ResourceManager> {
    /**
     * Builds a new ResourceManager from the injected context on each call.
     */
    override fun get(): ResourceManager {
        val context = contextProvider.get()
        return ResourceManager(context)
    }
}
