package app.homefeed2

import io.reactivex.Observable
import lq.Article

/**
 * The source of an article opened on its own, outside any feed: it has no page to load, so the
 * article pager shows only that article.
 */
object DefaultArticleListener : FeedDataSource(null) {

    override fun loadPage(): Observable<List<Article>> = Observable.just(emptyList())

    override fun getFeedName(): String = ""

    override fun isLoaded(): Boolean = true
}
