package analytics

import app.issue.Article
import timber.log.Timber

/**
 * Articles the flow lists kept on screen long enough to count as seen. Each article counts once
 * per run of the app; like Analytics2, it goes to the log, as no analytics service is configured.
 */
class ArticleViewTracker {
    private val seen = HashSet<String>()

    fun track(article: Article) {
        val id = article.id ?: return
        if (seen.add(id)) {
            Timber.tag("Analytics")
            Timber.d("%s %s", "article_seen", "id=$id, count=${seen.size}")
        }
    }
}
