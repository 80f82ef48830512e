/*
 * Builds the placeholder row shown when a feed has nothing in it. create inflates the layout, tags
 * it and fixes its height from the parent's measured size. bind and recycle do nothing, so the row
 * always shows its static layout.
 */
package feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import app.feedmodel.EmptyFeedModel
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

class EmptyFeedViewHolder(view: View) : BaseViewHolder(view) {
    override fun recycle() {
    }

    override fun bind(service: Service, model: lq.Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
    }

    companion object {
        fun create(parent: ViewGroup): EmptyFeedViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.empty_feed, parent, false)
            // Stores true on the row view under the placeholder key; nothing in this class reads
            // the tag back.
            view.setTag(R.string.home_feed_show_placeholder, true)
            // Half of the parent height left after the side padding and two toolbar heights
            val height =
                (parent.measuredHeight
                        - view.resources.getDimensionPixelOffset(R.dimen.main_side_padding)
                        - (view.resources.getDimension(R.dimen.toolbar_height) * 2)) / 2
            val lp = view.layoutParams
            // getDimension returns a float, so the whole sum is a float and toInt drops the
            // fraction: a 1920 px parent, 32 px padding and 112 px toolbar give (1920 - 32 - 224)
            // / 2 = 832. The height is read only once, here, from the parent's size at creation.
            lp.height = height.toInt()
            view.layoutParams = lp
            return EmptyFeedViewHolder(view)
        }
    }
}
