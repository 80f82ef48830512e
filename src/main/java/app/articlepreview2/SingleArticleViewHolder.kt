/*
 * Binds one ArticleItem to the whole item view. It uses default layout params and then routes taps
 * on the item through PreviewClickListener, which reports the item's article to the listener.
 */
package app.articlepreview2

import android.view.View
import app.articledetails.DisplayMode
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.ArticleItem

class SingleArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
        // Throws ClassCastException when the bound Article is not an ArticleItem.
        val m = model as ArticleItem
        ArticleBinder.bind(
            listener,
            itemView,
            m.article,
            ArticleItem.ArticleLayoutParams()
        )
        // Runs after the bind, so it replaces any click listener that call may have left on
        // itemView. It is reinstalled on each bind so that a recycled holder reports the current
        // item.
        itemView.setOnClickListener(PreviewClickListener(listener, model))
    }
}
