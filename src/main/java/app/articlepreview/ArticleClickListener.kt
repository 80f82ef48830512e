/*
 * Click handler that forwards each click to the listener as onArticleClick for the article it was
 * built with.
 */
package app.articlepreview

import android.view.View
import app.issue.Article
import listeners.ArticleListener

class ArticleClickListener(val article: Article,
                           val listener: ArticleListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onArticleClick(article)
    }
}
