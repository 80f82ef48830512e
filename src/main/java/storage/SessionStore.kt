package storage

import app.di2.AppContainer
import app.issue.parse.MyLibraryItem

/**
 * The stored library for code that holds no library of its own (books and their cells): every
 * call goes to the container's library store, which keeps the items and their rows in step.
 */
object SessionStore {

    /** Stores the item's current state; an item not yet in the library is added. */
    @JvmStatic
    fun save(item: MyLibraryItem) {
        AppContainer.getInstance().storageProvider.save(item, false)
    }

    /** Adds a new item to the library (a stored one of the same key is kept); its row's id. */
    @JvmStatic
    fun insert(item: MyLibraryItem): Long {
        AppContainer.getInstance().storageProvider.add(item, false)
        return item.id
    }

    /**
     * Stores a book's item (SaveLibraryBookItem); a purchased book is kept as the full book, not
     * its sample.
     */
    fun saveToStorage(item: MyLibraryItem, isPurchased: Boolean) {
        if (isPurchased) {
            item.sample = false
        }
        save(item)
    }

    /** The key a new item is stored and found under: books are looked up by "book_id_<cid>". */
    @JvmStatic
    fun createKey(item: MyLibraryItem): String = item.cacheKey

    /**
     * The id a new item is stored under: that of the library's item with the same key, so saving
     * replaces it, or 0 for an item the library does not hold yet (its row then assigns one).
     */
    @JvmStatic
    fun computeId(item: MyLibraryItem): Long =
        item.key?.let { AppContainer.getInstance().storageProvider.findByKey(it)?.id } ?: 0L

    /**
     * The item's activation (layout and pages) is stored: library screens that follow download
     * states refresh. The item itself was saved by the caller.
     */
    @JvmStatic
    fun notifyActivated(item: MyLibraryItem) {
        events.EventBus.instance.post(app.issue.parse.ReadingEvents.ReadingStateEvent())
    }

    /** The item leaves the library and its stored row is deleted. */
    @JvmStatic
    fun remove(item: MyLibraryItem) {
        AppContainer.getInstance().storageProvider.updateBookState(item, true)
    }

    /**
     * The reading progress of the library item with this id, set without notifying listeners;
     * the caller saves the item. An id the library does not hold is ignored.
     */
    @JvmStatic
    fun writeProgress(progress: Int, id: Long) {
        AppContainer.getInstance().storageProvider.findItem(id)?.setProgress(progress, false)
    }
}
