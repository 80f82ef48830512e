/*
 * Fills a three-slot preview row by binding the first three items of an ArticlePreviewModel into
 * article1 to article3 through ArticleBinder.bindArticle. Unlike ArticleLoopHolder, it neither
 * checks the item count nor changes slot visibility.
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

class TripleArticleHolder(itemView: View): BaseViewHolder(itemView) {

    override fun bind(service: Service,
                      model: Article,
                      listener: ArticleListener,
                      cardBinder: ArticleCardBinder?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                      mode: DisplayMode) {
        model as ArticlePreviewModel
        val article1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // Items 0 to 2 are read by fixed index, so fewer than three entries throws
        // IndexOutOfBoundsException. For example, with two items, binding article3 fails after the
        // first two slots are bound.
        val items = model.items
        // Each slot is null-checked on its own, so a layout missing a slot skips only that slot.
        if (article1 != null) {
            ArticleBinder.bindArticle(listener, article1, items[0].article, items[0].options)
        }
        val article2 = itemView.findViewById<ViewGroup>(R.id.article2)
        if (article2 != null) {
            ArticleBinder.bindArticle(listener, article2, items[1].article, items[1].options)
        }
        val article3 = itemView.findViewById<ViewGroup>(R.id.article3)
        if (article3 != null) {
            ArticleBinder.bindArticle(listener, article3, items[2].article, items[2].options)
        }
    }

    /**
     * Left empty because bind keeps no per-item state on the holder that would need releasing.
     */
    override fun recycle() {}

    companion object {
        const val viewType = 0
    }
}
