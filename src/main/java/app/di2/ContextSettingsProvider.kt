/*
 * A Dagger factory that builds a new ContextSettings around the provided AppContext on every get()
 * call.
 */
package app.di2

import dagger.internal.Factory
import javax.inject.Provider

import app.common.AppContext
import kj.ContextSettings

class ContextSettingsProvider(
    private val module: ContextHolder,
    private val contextProvider: Provider<AppContext>
) : Factory<ContextSettings> {
    override fun get(): ContextSettings = ContextSettings(contextProvider.get())
}
