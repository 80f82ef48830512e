package app.preview

import android.view.View
import android.view.ViewGroup
import cards.ArticleCardBinder
import app.articledetails.DisplayMode
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import app.articlemodels.ArticlePreviewInOutModel
import lq.ArticlePreviewModel
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

/**
 * Fills the article1 and article2 slots with the first two entries of model.items, in that order.
 */
class DualArticleViewHolder(itemView: View) : BaseViewHolder<ArticlePreviewModel>(itemView) {

    /**
     * Binding keeps no state here, so there is nothing to reset.
     */
    override fun clear() {

    }

    override fun bind(
        service: Service,
        model: ArticlePreviewModel,
        listener: ArticleListener,
        articleBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        val articleView1 = itemView.findViewById<ViewGroup>(R.id.article1)
        val items: MutableList<ArticlePreviewInOutModel> = model.items
        // A slot missing from the layout is skipped, but when article2 exists items must hold at
        // least two entries, or items[1] throws.
        articleView1?.let { ArticleBinder.bindArticle(listener, it, items[INITIAL_POSITION].articleId, items[INITIAL_POSITION].article)}
        val articleView2 = itemView.findViewById<ViewGroup>(R.id.article2)
        articleView2?.let { ArticleBinder.bindArticle(listener, it, items[1].articleId, items[1].article) }

    }

    companion object {
        const val INITIAL_POSITION = 0
    }

}
