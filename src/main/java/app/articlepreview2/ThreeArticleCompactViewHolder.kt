/*
 * Fills a three-slot preview row with every slot going through ArticleBinder.bindWithStyle. The
 * model is cast to ArticlePreviewModel, and items[0] to items[2] go into article1 to article3. The
 * first slot gets style value 10 and the other two get 4, each with the item's own layout params.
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

class ThreeArticleCompactViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
        // Throws ClassCastException when the model is not an ArticlePreviewModel.
        val m = model as ArticlePreviewModel

        // The ?.let skips containers the layout lacks, and their items are not read. A full layout
        // needs at least three items or the fixed indexes throw.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindWithStyle(
                listener, it, m.items[0].article, 10,
                m.items[0].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindWithStyle(
                listener, it, m.items[1].article, 4,
                m.items[1].layoutParams
            )
        }

        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindWithStyle(
                listener, it, m.items[2].article, 4,
                m.items[2].layoutParams
            )
        }
    }
}
