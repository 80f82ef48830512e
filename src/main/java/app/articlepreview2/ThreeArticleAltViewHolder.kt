/*
 * Fills a three-slot preview row. The model is cast to ArticlePreviewModel, and items[0] to
 * items[2] are bound in order into article1 to article3 with the plain ArticleBinder.bind. Each
 * item passes its own layout params, so the layout file and the model's params decide how the
 * three slots look.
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

class ThreeArticleAltViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
        // Throws ClassCastException if the bound Article is not an ArticlePreviewModel.
        val m = model as ArticlePreviewModel

        // A slot missing from the layout is skipped by ?.let without reading its item. With all
        // three slots present, items needs at least three entries or the indexing throws.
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
    }
}
