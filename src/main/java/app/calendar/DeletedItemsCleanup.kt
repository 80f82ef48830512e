package app.calendar

import app.issue.parse.MyLibraryItem
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/** After a deletion: the library's items as they are now, read on the deleting thread. */
class DeletedItemsCleanup(private val model: DownloadedViewModel) : Function<List<MyLibraryItem>, SingleSource<List<MyLibraryItem>>> {
    override fun apply(deleted: List<MyLibraryItem>): SingleSource<List<MyLibraryItem>> =
        Single.fromCallable { model.repository.getItems() }
}
