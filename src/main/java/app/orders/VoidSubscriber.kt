package app.orders

import app.issue.Article
import io.reactivex.functions.Consumer
import logging.Logger2

/** The article's download failed: logged, and its row drawn again without the download. */
class VoidSubscriber(private val article: Article, private val fragment: MyLibraryFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.log(error)
        fragment.refreshArticle(article)
    }
}
