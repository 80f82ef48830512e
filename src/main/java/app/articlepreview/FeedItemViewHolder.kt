package app.articlepreview

import android.view.View
import android.widget.TextView
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article

/**
 * A plain labelled row of the feed (drawn in the section header's layout): it shows the row's
 * title and takes no clicks, unlike a section header.
 */
class FeedItemViewHolder(view: View) : BaseViewHolder(view) {

    private val titleView: TextView? = view.findViewById(R.id.title)

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        titleView?.text = model.title
    }
}
