/*
 * Supplies a RadioServiceConnection built from the current Context. Its ComponentName is made from
 * that context's package and the RadioService class.
 */
package app.di.factory

import android.content.ComponentName
import android.content.Context
import com.evsanor.pressreader.android.radio.service.RadioService
import provision.DeferredProvider
import imaging.RadioServiceConnection
import provision.Provider
import app.di2.ContextModule

class RadioServiceNameFactory(
    val module: ContextModule,
    contextProvider: AppComponent.ComponentImpl.ContextProvider,
) : Provider<RadioServiceConnection> {
    val contextProvider: DeferredProvider<Context> = contextProvider

    override fun get(): RadioServiceConnection {
        // Fetched on each get(), so every connection is built against the context the provider
        // returns at that time.
        val context = contextProvider.get()
        return RadioServiceConnection(
            context,
            ComponentName(context, RadioService::class.java)
        )
    }
}
