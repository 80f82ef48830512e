/*
 * Stops, flushes and resets the library item matching the book, zeroes its progress and persists
 * both the progress and the item. A book with no library item is left untouched.
 */
package app.books2

import bookmodel.Book
import storage.SessionStore
import java.util.concurrent.Callable

class ResetBookProgressTask(
    private val manager: BookOpener,
    private val book: Book
) : Callable<Unit> {
    override fun call() {
      manager.findLibraryBook(book)?.apply {
            stop()
            flush()
            reset()
            setProgress(0, false)
            SessionStore.writeProgress(progress, id)
            SessionStore.save(this)
        }
    }
}
