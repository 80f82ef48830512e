package app.common

import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import u9.ArticleViewServiceListener

/**
 * Keeps an open article's details on the article's service. When the service the article's content
 * comes from has been resolved (a [ServiceResolvedEvent], after a sign-in or a service switch), the
 * details view named by [serviceListener] takes that service, and an event about this article
 * updates it (ImageConsumer kind 1 does both, holding the controller's lock).
 */
class ArticleController(
    @JvmField val article: OpenArticle,
    private val onUpdate: (Boolean) -> Unit
) {
    /** The details view listening for the article's service; null while none shows it. */
    @JvmField
    var serviceListener: ArticleViewServiceListener? = null

    /** Shows the article again; force also reloads what is cached. */
    fun update(force: Boolean) = onUpdate(force)

    /** The article the controller keeps: the issue's article and the service it was opened with. */
    class OpenArticle(@JvmField val article: Article, @JvmField var service: Service?) {
        val id: String get() = article.id
    }

    /** The service an article's content belongs to, once resolved. */
    class ServiceResolvedEvent(@JvmField val service: Service, @JvmField val articleId: String)
}
