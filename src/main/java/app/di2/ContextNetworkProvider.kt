/*
 * A Dagger factory that builds a new NetworkManager from the injected Context each time get() is
 * called; nothing is cached.
 */
package app.di2

import dagger.internal.Factory
import javax.inject.Provider

import android.content.Context
import app.common.NetworkManager

class ContextNetworkProvider(
    private val module: ContextModule,
    private val contextProvider: Provider<Context>
) : Factory<NetworkManager> {

    override fun get(): NetworkManager {
        val context = contextProvider.get()
        return NetworkManager(context)
    }
}
