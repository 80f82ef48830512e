/*
 * Catalog adapter for featured publications that builds an ArticleItemPresenter from its page
 * size, info flag, subscription, base URL and showFeatured flag. Holder creation changes for view
 * type 17, which gets a MoreView with its thumbnail sized to pageSize. Thumbnails get a 4 dp frame
 * elevation and a control panel that a boolean resource switches on or off. Calendar items are
 * bound here and not by the base class: they are dimmed while offline, and their clicks go through
 * a ClickDispatcher of kind 0, which calls moreClickListener.
 */
package app.publications.hub

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import app.common.NetworkUtils
import app.hub.BaseCatalogAdapter
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.MoreView
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.ThumbnailView
import utils.AccountUtils
import presenters.ArticleItemPresenter
import app.catalog.CatalogItemPresenter
import io.reactivex.disposables.CompositeDisposable

class FeaturedPublicationsAdapter(pageSize: Point, mode: NewspaperFilter.FilterMode,
    subscription: CompositeDisposable, baseUrl: String, public val showFeatured: Boolean) :
                BaseCatalogAdapter(baseUrl, pageSize, true, subscription, mode, null, 96) {

    interface OnMoreClickListener {

        fun onMoreClicked(view: View)

    }

    /**
     * While this is null, clicks on calendar items do nothing.
     */
    public var moreClickListener: OnMoreClickListener? = null


    override fun createPresenter(newspaper: CatalogEntry): CatalogItemPresenter {
        val pageSize = this.pageSize
        val x = pageSize.x
        val y = pageSize.y
        val showInfo = this.showInfo
        val subscription = this.subscription
        val url = this.baseUrl
        val showFeatured = this.showFeatured
        return ArticleItemPresenter(newspaper,
            subscription, url, x, y, showInfo, showFeatured)
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        val view = super.createThumbnailView(parent)

        view.setShowControlPanel(
            view.resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
        )
        view.findViewById<View>(R.id.thumbnail_frame)
            .setElevation(AccountUtils.dpToPx(4).toFloat())
        return view
    }

    override fun createHolderView(parent: ViewGroup, viewType: Int): View {
        val view: View
        // Type 17 gets a MoreView in place of the base holder view, and its thumbnail takes
        // pageSize.x by pageSize.y, so a 200 by 300 page size gives a 200 by 300 thumbnail.
        if (viewType == 17) {
            view = MoreView(parent.context, null)
            val thumbnail = view.findViewById<View>(R.id.thumbnail)
            val layoutParams = thumbnail.layoutParams
            val pageSize = this.pageSize
            layoutParams.width = pageSize.x
            thumbnail.layoutParams.height = pageSize.y
        } else {
            view = super.createHolderView(parent, viewType)
        }
        return view
    }

    override fun onBindViewHolder(holder: PublicationsAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is HubItemView.Calendar) {
            // Connectivity is checked only at bind time, so the alpha changes only when the item
            // is bound again.
            holder.itemView.setAlpha(if (NetworkUtils.isNetworkConnected()) 1.0f else 0.5f)
            holder.itemView.setOnClickListener(ClickDispatcher(0, this))
        } else {
            // All other items keep the base class binding.
            super.onBindViewHolder(holder, position)
        }
    }

}
