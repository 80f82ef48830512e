/*
 * Displays an RSS article as a feed card built on the shared article card holder. After the base
 * bind, the card shows the image when the article has a best image and shows the description text
 * instead when it has none. The image is sized to the card's inner width at a 3:2 ratio.
 */
package feed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.articledetails.DisplayMode
import app.articlepreview.ArticleCardViewHolder2
import lq.ArticleItem
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import app.issue.Picture
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

class RssArticleFeedViewHolder(view: View) : ArticleCardViewHolder2(view) {

    /**
     * This is null when the layout has no view with that id, and then the visibility toggle below
     * does nothing.
     */
    private val descriptionView: TextView? = view.findViewById(R.id.description_ontop)

    @SuppressLint("MissingSuperCall")
    override fun clearData() {
        // Intentionally does not call super
    }

    override fun bind(service: Service, model: ArticleItem, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        super.bind(service, model, listener, cardBinder, articlePreviewLayoutManager, mode)

        // This runs after super.bind, so it overrides whatever visibility the base class set.
        val image: Picture? = model.article.bestImage
        val noImage = image == null
        imageView?.visibility = if (noImage) View.GONE else View.VISIBLE
        descriptionView?.visibility = if (noImage) View.VISIBLE else View.GONE
    }

    override fun getImageLayoutParams(i: Int, bestImage: Picture): ViewGroup.LayoutParams {
        val imageContainerWidth = itemView.width - itemView.paddingLeft - itemView.paddingRight

        // When the image view exists, its own params object is changed and returned. Otherwise a
        // new wrap-content object is used.
        val lp = imageView?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val p = lp
        p.width = imageContainerWidth
        // Integer division: 900 px of inner width gives a height of 600. Before layout the width
        // is 0, so both sizes are 0.
        p.height = imageContainerWidth * 2 / 3

        return p
    }

    override fun hasNoBestImage(): Boolean {
        // This also returns true when no model is bound.
        return boundModel?.article?.bestImage == null
    }

    companion object {

        fun create(parent: ViewGroup?): RssArticleFeedViewHolder {
            return RssArticleFeedViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.rss_article,
                    parent,
                    false
                )
            )
        }
    }

}
