package app.di2

import app.search.SearchDatabase
import inject.Provider
import provision.DeferredProvider
import reader.ReaderContext

class ReaderFactory(
        val module: ContextHolder,
        val contextProvider: DeferredProvider<ReaderContext>
) : Provider<Any> {
    /**
     * Each call creates a new SearchDatabase over the provided ReaderContext.
     */
    override fun get(): Any {
        return SearchDatabase(contextProvider.get())
    }
}
