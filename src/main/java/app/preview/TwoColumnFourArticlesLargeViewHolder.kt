package app.preview

import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.ArticlePreviewModel

/**
 * The article_composite_2column_4articles_1large_2small_images row: four article slots, slot N showing items[N-1].
 */
class TwoColumnFourArticlesLargeViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // The feed groups articles into this row only as an ArticlePreviewModel.
        val items = (model as ArticlePreviewModel).items
        arrayOf(R.id.article1, R.id.article2, R.id.article3, R.id.article4).forEachIndexed { i, slotId ->
            val slot = itemView.findViewById<ViewGroup>(slotId) ?: return@forEachIndexed
            val hasArticle = items.size > i
            if (hasArticle) {
                ArticleBinder.bindArticle(listener, slot, items[i].article, items[i].options)
            }
            // A short row keeps the empty slot's space so the columns stay aligned.
            slot.visibility = if (hasArticle) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun recycle() {
        // Binding keeps no state.
    }
}
