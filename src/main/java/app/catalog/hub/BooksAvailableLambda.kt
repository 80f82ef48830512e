/*
 * Maps a Boolean books-available value to a completable that runs BooksAvailabilityRunnable with
 * that value once subscribed.
 */
package app.catalog.hub

import io.reactivex.internal.operators.completable.CompletableFromAction

internal class BooksAvailableLambda(private val hub: PublicationsHubViewModel) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val hasBooks = p1 as Boolean
        return CompletableFromAction(BooksAvailabilityRunnable(hub, hasBooks))
    }
}
