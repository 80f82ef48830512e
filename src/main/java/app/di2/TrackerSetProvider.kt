package app.di2

import et.FeaturedContentRepository
import app.common.ResourceManager
import analytics.Tracker
import analytics.TrackerFactory
import vn.FeaturedContentLoader

/**
 * Two bindings: id 0 returns a set holding the tracker from the factory, and id 1 builds a
 * FeaturedContentLoader.
 */
class TrackerSetProvider : dagger.internal.Factory<Any> {
    // selects which of the two bindings get() provides
    private val id: Int
    private val provider: javax.inject.Provider<*>
    private val module: Any

    constructor(resourceManagerProvider: dagger.internal.Factory<*>, featuredContentRepositoryProvider: dagger.internal.Factory<*>) {
        id = 1
        provider = resourceManagerProvider
        module = featuredContentRepositoryProvider
    }

    override fun get(): Any {
        when (id) {
            0 -> {
                val tracker = provider.get() as Tracker
                // Builds a new HashSet on each call from tw.u_2.f(tracker).
                return HashSet(listOf(tracker))
            }
            else -> {
                val resourceManager = provider.get() as ResourceManager
                // This cast needs the second constructor argument to be an javax.inject.Provider provider.
                val featuredContentRepository = (module as javax.inject.Provider<*>).get() as FeaturedContentRepository
                return FeaturedContentLoader(resourceManager, featuredContentRepository)
            }
        }
    }

    constructor(module: ContextHolder, trackerFactory: TrackerFactory) {
        id = 0
        this.module = module
        provider = trackerFactory
    }
}
