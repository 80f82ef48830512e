package app.feed.flow

import app.issue.parse.MyLibraryItem
import java.util.concurrent.Callable

/** Reads the feed's items from the library: the selected title's only when one is set, newest first. */
class ArticleListAdapterHost(private val owner: FeedFlow) : Callable<List<MyLibraryItem>> {
    override fun call(): List<MyLibraryItem> {
        val cid = owner.selectedCid
        return owner.repository.storage.items
            .filter { cid == null || it.cid == cid }
            .sortedByDescending { it.issueDate }
    }
}
