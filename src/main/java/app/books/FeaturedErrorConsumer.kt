package app.books

import app.common.Resource
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A failed featured load leaves an error state that may be retried; the hub is not told, so it
 * keeps what it shows.
 */
internal class FeaturedErrorConsumer(private val repository: DefaultBooksRepository) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        repository.featuredResource = Resource.Error(error.message ?: "", true)
    }
}
