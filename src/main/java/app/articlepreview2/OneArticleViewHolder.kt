/*
 * Fills a single-slot preview row. The model is cast to ArticlePreviewModel, and only items[0] is
 * bound into the article1 container through ArticleBinder.bindWithStyle with style value 10 and
 * that item's own layout params.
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

class OneArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
        // Throws ClassCastException for any other Article type. If article1 exists, items must be
        // non-empty or items[0] throws.
        val m = model as ArticlePreviewModel

        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindWithStyle(
                listener, it, m.items[0].article, 10,
                m.items[0].layoutParams
            )
        }
    }
}
