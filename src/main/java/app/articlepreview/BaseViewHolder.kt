package app.articlepreview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article

/**
 * Base of the article feed's rows. Each row casts the feed row it is given to the kind it draws.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A view drawn over the row, if it has one. The adapter hides it when the row leaves the
     * window.
     */
    var overlayView: View? = null

    /**
     * Adapter position the row shows, or -1 while it shows none.
     */
    var boundPosition: Int = -1

    /**
     * Shows [model] in the row. [cardBinder] is null where the feed shows no issue pages; [mode]
     * is the kind of feed the row is in.
     */
    abstract fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    )

    /**
     * Called once by the adapter right after it makes the row, before the first bind; rows that
     * set up views of their own at creation do it here.
     */
    open fun attach() {
    }

    /**
     * Drops what the last bind left behind before the row is reused. Rows that keep nothing have
     * nothing to drop.
     */
    open fun recycle() {
    }

    /**
     * Horizontal parallax offset [x] for the row; rows with a sliding part shift it by a share of
     * [x], the others ignore it.
     */
    open fun onParallax(x: Int) {
    }
}
