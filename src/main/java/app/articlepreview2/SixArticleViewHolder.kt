/*
 * Fills a six-slot preview row. The model is cast to ArticlePreviewModel, and items[0] to items[5]
 * go in order into article1 to article6. Every slot uses the plain ArticleBinder.bind with its
 * item's own layout params. The positions are fixed, so the order of items in the model decides
 * which container shows which article.
 */
package app.articlepreview2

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

class SixArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun recycle() {

    }

    override fun bind(service: Service, model: Article, listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode) {
        // Throws ClassCastException for any Article that is not an ArticlePreviewModel.
        val m = model as ArticlePreviewModel

        // Each lookup is guarded by ?.let, so a container absent from the layout is skipped and
        // its item is not read. A layout with all six containers needs at least six items, or the
        // indexing throws.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bind(
                listener, it, m.items[0].article,
                m.items[0].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bind(
                listener, it, m.items[1].article,
                m.items[1].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bind(
                listener, it, m.items[2].article,
                m.items[2].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            ArticleBinder.bind(
                listener, it, m.items[3].article,
                m.items[3].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article5)?.let {
            ArticleBinder.bind(
                listener, it, m.items[4].article,
                m.items[4].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article6)?.let {
            ArticleBinder.bind(
                listener, it, m.items[5].article,
                m.items[5].layoutParams
            )
        }
    }
}
