/*
 * Binds up to two articles from an article preview model into the two article slots of a card item
 * view. It matches slots to items by position and hides any slot without an item, so lists shorter
 * than two are tolerated. recycle does nothing.
 */
package app.preview

import android.view.View
import android.view.ViewGroup
import cards.ArticleCardBinder
import app.articledetails.DisplayMode
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.ArticleItem
import lq.Article
import lq.ArticlePreviewModel
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import app.util.ArrayUtils
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

class ArticleSlotViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun recycle() {

    }

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        articleBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // The order of these ids decides placement: the first slot gets items[0] and the second
        // gets items[1].
        val ids = ArrayUtils.toList(arrayOf(R.id.article1, R.id.article2))
        for (i in ids.indices) {
            val articleGroup = itemView.findViewById<ViewGroup>(ids[i])
            if (articleGroup != null) {
                // The cast runs only for slots found in the layout, so a non-preview Article fails
                // here once a slot exists.
                val items: List<ArticleItem> = (model as ArticlePreviewModel).items
                // Slots without a matching article stay in the layout but are hidden
                val visible = items.size > i
                // With one item, i = 0 passes (1 > 0) and is bound, while i = 1 fails (1 > 1 is
                // false), so that slot keeps its earlier content and is only hidden.
                if (visible) {
                    ArticleBinder.bindArticleWithSize(listener, articleGroup, items[i].article, 5, items[i].options)
                }
                // Visibility is reset on every bind, so a slot hidden for a short list shows again
                // when rebound with enough items.
                articleGroup.visibility = if(visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
