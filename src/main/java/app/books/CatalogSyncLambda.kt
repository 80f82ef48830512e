/*
 * Stores the given book list on the owning repository, then adds a LibraryBookItem to storage for
 * each book whose cid has no stored items yet, keyed by SessionStore.createKey.
 */
package app.books

import app.issue.parse.MyLibraryItem
import app.di2.AppContainer
import bookmodel.Book
import storage.SessionStore
import kotlin.Function1
import kotlin.jvm.internal.Lambda
import library.LibraryBookItem

internal class CatalogSyncLambda(val owner: DefaultBooksRepository) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(books: Any?): Any? {
        owner.myLibraryBooks = books as List<Book>
        for (book in books) {
            val libraryActionStorage = AppContainer.getInstance().storageProvider

            val items = libraryActionStorage.findItemsByCid(book.cid)

            val empty = items.isEmpty()
            // Books whose cid is already in storage are skipped, so running the sync again adds no
            // duplicates; an empty list is still stored on the owner but adds nothing.
            if (!empty) continue
            val action: MyLibraryItem = LibraryBookItem(book, null)
            action.key = SessionStore.createKey(action)
            val storageProvider = AppContainer.getInstance().storageProvider

            storageProvider.add(action, false)
        }
        return Unit
    }
}
