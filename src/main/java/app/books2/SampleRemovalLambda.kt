package app.books2

import bookmodel.Book
import storage.SessionStore

/**
 * Once the book's licence is there, its stored library item is no longer the sample (its offline
 * mode is set with the licence, by SaveLibraryBookItem).
 */
class SampleRemovalLambda(
    private val manager: BookOpener,
    private val retry: Boolean
) : (Any) -> Unit {
    override fun invoke(loaded: Any) {
        val book = (loaded as Pair<*, *>).first as? Book ?: return
        val item = manager.findLibraryBook(book) ?: return
        if (item.sample) {
            item.sample = false
            SessionStore.save(item)
        }
    }
}
