package app.calendar

import app.issue.parse.MyLibraryItem
import io.reactivex.functions.Consumer

/** Shows the library without the deleted items and leaves edit mode, which empties the selection. */
class DeleteResultCallback(private val model: DownloadedViewModel) : Consumer<List<MyLibraryItem>> {
    override fun accept(remaining: List<MyLibraryItem>) {
        model.downloadedItems.onNext(remaining)
        model.setEditMode(false)
    }
}
