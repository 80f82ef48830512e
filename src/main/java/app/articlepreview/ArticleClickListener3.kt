/*
 * Forwards a click on any view to the listener's onArticleClick with the article given at
 * construction.
 */
package app.articlepreview

import android.view.View
import app.issue.Article
import listeners.ArticleListener

class ArticleClickListener3(
    private val article: Article,
    private val listener: ArticleListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onArticleClick(article)
    }
}
