/*
 * Fills a two-slot preview row from an ArticlePreviewModel. Both items are bound through
 * ArticleBinder.bindArticleWithLayout, each with the same layout argument of 9, so neither slot
 * uses the plain bindArticle path.
 */
package app.articlepreview2

import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import lq.Article
import lq.ArticlePreviewModel
import cards.ArticleCardBinder
import listeners.ArticleListener

class DualArticleNineHolder(itemView: View): BaseViewHolder(itemView) {

    override fun bind(service: Service,
                      model: Article,
                      listener: ArticleListener,
                      cardBinder: ArticleCardBinder?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                      mode: DisplayMode) {
        model as ArticlePreviewModel
        val article1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // Items 0 and 1 are read without a size check, so the model must hold at least two
        // entries, or an IndexOutOfBoundsException is thrown. Later entries are ignored.
        val items = model.items
        // Each slot is looked up and null-checked separately, so a layout that lacks one slot
        // still binds the other.
        if (article1 != null) {
            val ratio = 9
            ArticleBinder.bindArticleWithLayout(listener, article1, items[0].article, ratio, items[0].options)
        }
        val article2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (article2 != null) {
            val ratio = 9
            ArticleBinder.bindArticleWithLayout(listener, article2, items[1].article, ratio, items[1].options)
        }
    }

    override fun recycle() {}

    companion object {
        const val viewType = 0
    }
}
