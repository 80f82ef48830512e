/*
 * Binds a home row whose model is a HubDataModel: its hub data goes to the view's controller
 * together with the owning fragment, then the saved scroll state is reapplied.
 */
package app.hubviews

import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import app.feeditems.HubDataModel
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article

/**
 * Draws a HubDataModel row for the screen that owns the list; its scroll position survives the
 * row being recycled.
 */
class PublicationsHomeViewHolder(val view: PublicationsHomeView, private val owner: Fragment?) : BaseViewHolder(view) {

    /**
     * Set from outside the holder and reapplied on each bind. Null leaves the position as the view
     * has it.
     */
    var recyclerState: Parcelable? = null

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // Any model that is not a HubDataModel fails this cast.
        view.controller.bind((model as HubDataModel).hubData, owner)
        view.setRecyclerState(recyclerState)
    }
}
