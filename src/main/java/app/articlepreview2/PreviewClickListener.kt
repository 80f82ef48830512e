/*
 * Turns a click on the attached view into onArticleClick with the held item's article.
 */
package app.articlepreview2

import android.view.View
import listeners.ArticleListener
import lq.ArticleItem

class PreviewClickListener(
    val listener: ArticleListener,
    val model: ArticleItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onArticleClick(model.article)
    }
}
