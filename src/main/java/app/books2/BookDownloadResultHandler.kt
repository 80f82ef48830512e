/*
 * Reacts to a finished download by asking BookOpener to open the record's library book, handing it
 * a reader-opening handler and the shared CompositeDisposable.
 */
package app.books2

import android.app.Activity
import catalog.DownloadResult
import com.evsanor.pressreader.android.core.RouterFragment
import library.LibraryBookItem
import io.reactivex.disposables.CompositeDisposable

class BookDownloadResultHandler(
         private val bookRecord: LibraryBookItem,
         private val manager: BookOpener,
         private val activity: Activity,
         private val fragment: RouterFragment,
         private val callback: CompositeDisposable
): Function1<DownloadResult?, Unit> {
    override fun invoke(downloadResult: DownloadResult?) {
        manager.openBook(
            book = bookRecord.libraryBook,
            retry = if(downloadResult is DownloadResult.Failure) false else bookRecord.renewOnOpen,
            activity = activity,
            fragment = fragment,
            handler = OpenReaderHandler(bookRecord, activity),
            callback = callback)
    }
}
