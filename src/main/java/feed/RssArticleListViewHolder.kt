/*
 * Displays an RSS article in list form on top of the shared article card holder. The base bind
 * runs first, and then either the picture or the description view is made visible, depending on
 * whether the article has a best image. The picture's size comes from the row's width less its
 * side padding, at a 3:2 ratio.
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

class RssArticleListViewHolder(view: View) : ArticleCardViewHolder2(view) {

    /**
     * This is optional, so a layout without this id simply skips the description toggle.
     */
    private val descriptionView: TextView? = view.findViewById(R.id.description_ontop)

    @SuppressLint("MissingSuperCall")
    override fun clearData() {
        // Intentionally does not call super
    }

    override fun bind(
        service: Service,
        model: ArticleItem,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        super.bind(service, model, listener, cardBinder, articlePreviewLayoutManager, mode)

        // With no best image, the image view is hidden (GONE) and the description is shown. With
        // an image, it is the other way round.
        val image: Picture? = model.article.bestImage
        val noImage = image == null
        imageView?.visibility = if (noImage) View.GONE else View.VISIBLE
        descriptionView?.visibility = if (noImage) View.VISIBLE else View.GONE
    }

    override fun getImageLayoutParams(i: Int, bestImage: Picture): ViewGroup.LayoutParams {
        val imageContainerWidth = itemView.width - itemView.paddingLeft - itemView.paddingRight

        // This reuses the image view's existing params where it can, so the new size takes effect
        // on the next layout pass.
        val lp = imageView?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val p = lp
        p.width = imageContainerWidth
        // For example, a 720 px row with 30 px padding on each side gives 660 × 440.
        p.height = imageContainerWidth * 2 / 3

        return p
    }


    override fun hasNoBestImage(): Boolean {
        // This is true both for an article without a best image and for a holder that has not been
        // bound yet.
        return boundModel?.article?.bestImage == null
    }


    companion object {

        fun create(parent: ViewGroup?): RssArticleListViewHolder {
            return RssArticleListViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.rss_article,
                    parent,
                    false
                )
            )
        }
    }

}
