package app.common

import android.app.Activity
import app.issue.parse.MyLibraryItem
import io.reactivex.disposables.CompositeDisposable

/**
 * Opens a library item from a cell: a library item that cannot be opened yet (not on the device)
 * is downloaded instead; anything else is opened by the caller's block.
 */
object ItemOpenHelper {
    @JvmStatic
    fun open(activity: Activity, disposables: CompositeDisposable, item: IssueDetails, open: () -> Unit) {
        val libraryItem = item as? MyLibraryItem
        if (libraryItem != null && !libraryItem.isOpenable()) {
            libraryItem.startDownload()
            return
        }
        open()
    }
}
