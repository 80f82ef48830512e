package app.di2

import android.content.Context
import app.common.NetworkManager

class ContextNetworkProvider(
    private val module: ContextModule,
    private val contextProvider: dagger.internal.Factory<Context>
) : dagger.internal.Factory<NetworkManager> {

    /**
     * Creates a new NetworkManager on each call from the injected context.
     */
    override fun get(): NetworkManager {
        val context = contextProvider.get()
        return NetworkManager(context)
    }
}
