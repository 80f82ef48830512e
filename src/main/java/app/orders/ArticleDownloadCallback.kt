package app.orders

import app.issue.Article
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** The article's download started: its row is drawn again to show it. */
class ArticleDownloadCallback(private val article: Article, private val fragment: MyLibraryFragment) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        fragment.refreshArticle(article)
    }
}
