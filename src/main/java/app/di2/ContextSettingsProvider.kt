package app.di2

import app.common.AppContext
import kj.ContextSettings

class ContextSettingsProvider(
    private val module: ContextHolder,
    private val contextProvider: dagger.internal.Factory<AppContext>
) : dagger.internal.Factory<ContextSettings> {
    /**
     * Creates a new ContextSettings on each call from the provided AppContext.
     */
    override fun get(): ContextSettings = ContextSettings(contextProvider.get())
}
