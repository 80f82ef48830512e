package app.di2

import android.content.Context
import vo.ContextAdapter

class ContextAdapterProvider(
    private val module: ContextModule,
    private val contextProvider: kv.d_2<Context>
) : kv.d_2<ContextAdapter> {
    /**
     * Returns a new ContextAdapter around the injected context on each call.
     */
    override fun get(): ContextAdapter {
        val context = contextProvider.get()
        return ContextAdapter(context)
    }
}
