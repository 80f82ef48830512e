/*
 * Fills the two article slots of a card item view with the first two items of an article preview
 * model. Items 0 and 1 are read without a size check, so when both slots exist the model must hold
 * at least two items. recycle does nothing.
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
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

class DualArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
        val articleView1 = itemView.findViewById<ViewGroup>(R.id.article1)
        // This cast runs even if neither slot is in the layout, so any Article that is not a
        // preview model throws here.
        val items: List<ArticleItem> = (model as ArticlePreviewModel).items
        articleView1?.let { ArticleBinder.bindArticle(listener, it, items[INITIAL_POSITION].article, items[INITIAL_POSITION].options)}
        val articleView2 = itemView.findViewById<ViewGroup>(R.id.article2)
        // Index 1 is read only when the second slot exists; with a one-item list this throws
        // IndexOutOfBoundsException.
        articleView2?.let { ArticleBinder.bindArticle(listener, it, items[1].article, items[1].options) }

    }

    companion object {
        const val INITIAL_POSITION = 0
    }

}
