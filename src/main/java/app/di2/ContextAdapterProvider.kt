package app.di2

import android.content.Context
import vo.ContextAdapter

class ContextAdapterProvider(
    private val module: ContextModule,
    private val contextProvider: dagger.internal.Factory<Context>
) : dagger.internal.Factory<ContextAdapter> {
    /**
     * Returns a new ContextAdapter around the injected context on each call.
     */
    override fun get(): ContextAdapter {
        val context = contextProvider.get()
        return ContextAdapter(context)
    }
}
