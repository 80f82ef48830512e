package app.articlepreview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the article feed's rows. [T] is the feed model the row shows.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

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
