/*
 * Feed row holding a RecyclerView of interests whose adapter is expected to be a ListAdapter
 * diffed by diffCallback. Binding stores the article listener and empties the carousel list, and
 * recycling drops the listener.
 */
package app.articlepreview

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.articledetails.DisplayMode
import layout.ArticlePreviewLayoutManager
import cards.ArticleCardBinder
import lq.Article
import listeners.ArticleListener
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import fl.Interest

class InterestCarouselHolder(view: View) : BaseViewHolder(view) {
    /**
     * Set only between bind and recycle, and null otherwise.
     */
    var listener: ArticleListener? = null
    val interestsCarousel: RecyclerView = view.findViewById(R.id.interests_carousel)

    override fun recycle() {
        listener = null
    }

    override fun bind(service: Service, model: Article, listener: ArticleListener, binder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        // The carousel's adapter must already be a ListAdapter before bind, or the cast below
        // throws; submitting null empties its list.
        this.listener = listener
        (interestsCarousel.adapter as ListAdapter<Interest, RecyclerView.ViewHolder>).submitList(null)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Interest>() {
            // Item identity is decided by id and contents by title, so two interests with equal
            // titles remain distinct items.
            override fun areItemsTheSame(old: Interest, new: Interest) = old.id == new.id

            // When an item keeps its id but gets a new name, DiffUtil reports a change to that
            // cell instead of a removal and an insertion.
            override fun areContentsTheSame(old: Interest, new: Interest) = old.name == new.name
        }
    }
}
