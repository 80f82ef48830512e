/*
 * Wraps a library Book and its optional License as a LibraryIssue, keeping json as the Gson form
 * of a LibraryBookWithInfo that pairs them. Both constructors set the Book analytics category and
 * flag 128, store book and licence through setters that re-serialize json, and then build the
 * LibraryBookDetails that getIssue() returns. Most Issue getters read libraryBook and fall back to
 * empty values when it is null. delete() clears storage state, session and the books row on the
 * calling thread, then queues a DeleteBookTask for pages, caches and files.
 */
package library

import android.database.sqlite.SQLiteDatabase
import app.common.TaskExecutor
import app.di2.AppContainer
import app.issue.Issue
import app.util2.GsonProvider
import articles.ArticleCache
import bookmodel.Book
import bookmodel.LibraryBookWithInfo
import bookmodel.License
import cache.KeyCache
import storage.SessionStore
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import files.FileUtils
import logging.Logger2
import app.issue.parse.LibraryIssue
import pagedb.PageDatabase

class LibraryBookItem : LibraryIssue {

    @JvmField var libraryBook: Book? = null
    @JvmField var libraryInfo: License? = null

    /** Set when renewing the licence failed (RenewBookErrorHandler), before the reading state event. */
    @JvmField var renewalFailed = false

    /** A book kept for offline reading gets its renewed licence for offline use again on open. */
    val renewOnOpen: Boolean get() = isOfflineMode

    /** The book this item holds; null when its json could not be read. */
    val book: Book? get() = libraryBook

    constructor(libraryBook: Book, info: License?) {
        analyticsCategory = CatalogEntry.AnalyticsCategory.Book
        json = GsonProvider.customDateGson.toJson(LibraryBookWithInfo(libraryBook, info), LibraryBookWithInfo::class.java)
        flags.set(128)

        // The json written just above is replaced here, and the final value comes from
        // setLibraryInfo, which serializes both book and info.
        setLibraryBook(libraryBook)
        setLibraryInfo(info)

        // details is a val, so each constructor must assign it.
        details = LibraryBookDetails(this)
    }

    /**
     * If json is null or Gson yields null, libraryBook stays null and the getters return empty
     * strings, a null preview URL and false; malformed json makes Gson throw out of this
     * constructor.
     */
    constructor(json: String?) {
        analyticsCategory = CatalogEntry.AnalyticsCategory.Book
        this.json = json
        flags.set(128)

        if (json != null) {
            val bookInfo: LibraryBookWithInfo? =
                GsonProvider.customDateGson.fromJson(json, LibraryBookWithInfo::class.java)
            if (bookInfo != null) {
                // The setters re-serialize the parsed values, so json ends up in Gson's own form
                // rather than the exact input string.
                setLibraryBook(bookInfo.book)
                setLibraryInfo(bookInfo.info)
            }
        }

        details = LibraryBookDetails(this)
    }

    private fun setLibraryBook(book: Book?) {
        libraryBook = book
        if (book != null) {
            json = GsonProvider.customDateGson.toJson(LibraryBookWithInfo(book, libraryInfo), LibraryBookWithInfo::class.java)
        }
    }

    /**
     * With no libraryBook, only the field changes and json is left as it was.
     */
    fun setLibraryInfo(info: License?) {
        libraryInfo = info
        libraryBook?.let {
            json = GsonProvider.customDateGson.toJson(LibraryBookWithInfo(it, info), LibraryBookWithInfo::class.java)
        }
    }

    override fun delete() {
        if (downloading) cancelDownload()

        AppContainer.instance.storageProvider.updateBookState(this, true)

        SessionStore.remove(this)

        // Remove the book's row from the local books table
        val bookCid = cid
        // The !! throws if the container has no databaseHelper, while a null database only skips
        // the row delete; a failed delete is logged, not rethrown.
        val database: SQLiteDatabase? = AppContainer.instance.databaseHelper!!.database
        if (database != null) {
            try {
                database.delete("books", "cid=?", arrayOf(bookCid))
            } catch (e: Exception) {
                Logger2.error(e)
            }
        }

        // The item is passed twice because the task needs it both as a LibraryIssue and as a
        // LibraryBookItem.
        TaskExecutor.COMMON.execute(DeleteBookTask(this, this))
    }

    class DeleteBookTask(
        private val libraryItem: LibraryIssue,
        private val libraryBookItem: LibraryBookItem
    ) : TaskExecutor.CancellableTask() {
        /**
         * Runs on TaskExecutor.COMMON after delete() returns, so pages, caches and files may
         * briefly outlive the books row.
         */
        override fun run() {
            PageDatabase.deletePages(libraryItem)
            ArticleCache.clear(libraryItem)
            KeyCache.remove(libraryBookItem.cacheKey)
            libraryBookItem.resetState()
            FileUtils.delete(libraryBookItem.folder)
            AppContainer.instance.publicationsProvider.delete(libraryItem)
        }
    }

    override fun getSourceName(): String = ""
    override fun getDescription(): String = ""
    override fun getServiceName(): String = ""
    override fun getIssueVersion(): Int = 0
    /**
     * A book with cid "abc" gives "book_id_abc"; with no book the key is "".
     */
    override fun getCacheKey(): String = libraryBook?.let { "book_id_" + it.cid } ?: ""
    override fun getCid(): String = libraryBook?.cid ?: ""
    override fun getTitle(): String = libraryBook?.title ?: ""
    override fun getPreviewUrl(): String? = libraryBook?.previewUrl
    override fun isSponsored(): Boolean = libraryBook?.isSponsored ?: false

    val details: LibraryBookDetails

    override fun getIssue(): Issue {
       return details
    }
}
