/*
 * Builds the row shown when there are no bookmarks. It is sized once in create from the parent's
 * measured height and is never filled with data, because bind and recycle are empty.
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
import feedmodels.NoBookmarksModel
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

class NoBookmarksViewHolder (view: View) : BaseViewHolder(view) {

    override fun recycle() {
    }

    override fun bind(service: Service, model: lq.Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
    }

    companion object {
        fun create(parent: ViewGroup): NoBookmarksViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.no_bookmarks,
                parent,
                false
            )
            // Marks the row with a true value under the placeholder key, the same as the
            // empty-feed row does.
            view.setTag(R.string.home_feed_show_placeholder, true)
            // Half of the parent height left after the side padding and two toolbar heights
            val height =
                (parent.measuredHeight
                        - view.resources.getDimensionPixelOffset(R.dimen.main_side_padding)
                        - (view.resources.getDimension(R.dimen.toolbar_height) * 2)) / 2
            val lp = view.layoutParams
            lp.height = height.toInt()
            // The fractional part is dropped: for example, (1000 - 20 - 2 * 100) / 2 = 390 px.
            view.layoutParams = lp
            return NoBookmarksViewHolder(view)
        }
    }
}
