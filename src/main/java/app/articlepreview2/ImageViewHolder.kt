/*
 * Shows one article across the whole item view. bind casts the model to ArticleItem, binds its
 * article into itemView with a freshly built default ArticleLayoutParams, then makes a tap
 * anywhere on the item report that article to the listener.
 */
package app.articlepreview2

import android.view.View
import app.articledetails.DisplayMode
import app.articlepreview.ArticleBinder
import app.articlepreview.BaseViewHolder
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.ArticleItem

class ImageViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Resolved once when the holder is built, rather than on every bind.
     */
    val imageContainer: View = itemView.findViewById(R.id.image_container)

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
        // Throws ClassCastException if the bound Article is not an ArticleItem.
        val m = model as ArticleItem
        ArticleBinder.bind(
            listener,
            itemView,
            m.article,
            ArticleItem.ArticleLayoutParams()
        )
        // Set after ArticleBinder.bind, so any click listener that call placed on itemView is
        // replaced. Each rebind installs a listener for the current model.
        itemView.setOnClickListener(
            ArticleClickListener(
                listener,
                model
            )
        )
    }
}
