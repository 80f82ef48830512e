package app.di2

import android.content.Context
import com.braze.Braze
import inject.Provider
import provision.DeferredProvider
import dagger.internal.Preconditions

/**
 * Provides the Braze instance.
 */
class BrazeFactory(
        val module: ContentModule,
        val contextProvider: DeferredProvider<Context>
) : Provider<Any> {
    override fun get(): Any {
        // Returns Braze's shared instance for this context rather than a new object, after passing
        // it to Preconditions.checkNotNullFromProvides.
        return Braze.getInstance(contextProvider.get()).also { Preconditions.checkNotNullFromProvides(it) }
    }
}
