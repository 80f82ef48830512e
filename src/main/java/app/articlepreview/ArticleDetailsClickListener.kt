/*
 * Forwards a click to the listener's onArticleInfo, passing the article this listener was built
 * with.
 */
package app.articlepreview

import android.view.View
import app.issue.Article
import listeners.ArticleListener

class ArticleDetailsClickListener(
    val article: Article,
    private val listener: ArticleListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onArticleInfo(article)
    }
}
