/*
 * Forwards a click on whatever view it is attached to as an article click for the held item's
 * article.
 */
package app.articlepreview2

import android.view.View
import listeners.ArticleListener
import lq.ArticleItem

class ArticleClickListener(
    val listener: ArticleListener,
    val model: ArticleItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onArticleClick(model.article)
    }
}
