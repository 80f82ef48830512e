/*
 * Fills a five-slot preview row. The bound model is cast to ArticlePreviewModel, and its first
 * five items go in order into the child containers article1 to article5. Each item is bound
 * through ArticleBinder with its own layout params. Only the first slot goes through
 * bindWithStyle; the other four use the plain bind.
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

class FiveArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun recycle() {

    }

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // Any other Article subtype throws ClassCastException here, before any slot is touched.
        val m = model as ArticlePreviewModel

        // A slot missing from the inflated layout is skipped by ?.let, and its item is never read.
        // When a slot exists, it reads its fixed index, so with all five slots present, items
        // needs at least five entries or the indexing throws.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindWithStyle(
                listener, it, m.items[0].article, 9,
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
    }
}
