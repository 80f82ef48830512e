/*
 * Receives the OpenBookDetails once the book can be opened and asks the app-wide activity helper
 * from AppContainer to open the book.
 */
package app.books2

import android.app.Activity
import app.books2.BookOpener.OpenBookDetails
import app.di2.AppContainer
import library.LibraryBookItem

class OpenReaderHandler(
    private val bookRecord: LibraryBookItem,
    activity: Activity
) : Function1<OpenBookDetails, Unit> {
    override fun invoke(it: OpenBookDetails) {
        val activityHelper = AppContainer.instance.activityHelper
        val book = bookRecord.libraryBook
        activityHelper.openBook()
    }
}
