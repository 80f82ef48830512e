/*
 * Builds a new SearchDatabase on each get() call from the ReaderContext that the provider returns
 * at that time.
 */
package app.di2

import app.search.SearchDatabase
import dagger.internal.Factory
import javax.inject.Provider
import reader.ReaderContext

class ReaderFactory(
        val module: ContextHolder,
        val contextProvider: Provider<ReaderContext>
) : Factory<Any> {
    override fun get(): Any {
        return SearchDatabase(contextProvider.get())
    }
}
