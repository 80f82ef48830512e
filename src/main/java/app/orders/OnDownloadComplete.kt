package app.orders

import app.issue.Article
import io.reactivex.functions.Action

/** The article is kept on the device: its row is drawn again to show it downloaded. */
class OnDownloadComplete(private val article: Article, private val fragment: MyLibraryFragment) : Action {
    override fun run() {
        fragment.refreshArticle(article)
    }
}
