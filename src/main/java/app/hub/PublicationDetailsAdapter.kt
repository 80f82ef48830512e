/*
 * Lists a publication's hub items (service and auto-download headers plus issue thumbnails) with
 * an optional loading footer after the last real item. Items come from ListAdapter's submitted
 * list and are diffed by id, while getItemCount and getItemViewType add the footer as one virtual
 * position past that list. Binding near the end of the list asks the view model for the next page
 * through its loadMoreRequests subject. The footer's visibility is toggled separately through
 * setFooterVisible.
 */
package app.hub

import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.catalog.hub.PublicationDetailsViewModel
import app.catalogitem.CatalogItemParams
import app.di2.AppContainer
import app.thumbnails.bindThumbnail
import app.views.layoutInflater
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

class PublicationDetailsAdapter(
    private val thumbnailSize: Point,
    private val subscription: io.reactivex.disposables.CompositeDisposable,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel,
    private val compact: Boolean
) : ListAdapter<HubItemView<*>, RecyclerView.ViewHolder>(diffCallback) {

    private val wideLayout = false
    private var showDate = false

    /**
     * The footer counts as one extra position only while the list has items; see getItemCount.
     */
    private var footerVisible = true

    fun setFooterVisible(visible: Boolean) {
        val old = footerVisible
        footerVisible = visible
        // Notifications are skipped when the state is unchanged or the list is empty, since an
        // empty list reports no footer row at all.
        if (old != visible && super.getItemCount() > 0) {
            // The footer sits right after the last real item, for example at index 10 for a list
            // of 10 items.
            val footerIdx = super.getItemCount()
            if (old) {
                notifyItemRemoved(footerIdx)
            } else {
                notifyItemInserted(footerIdx)
            }
        }
    }

    override fun getItemCount(): Int {
        val n = super.getItemCount()
        return if (n > 0) {
            // For example, 10 loaded items with the footer visible give 11 positions.
            n + if (footerVisible) 1 else 0
        } else {
            // don't render spinner if the list is not actually loaded
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item: HubItemView<*>? = if (position < super.getItemCount()) {
            getItem(position)
        } else {
            null
        }
        // positions past the list show the loading footer
        return item?.type ?: 16
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            // publication thumbnail
            4 -> {
                val view = ThumbnailView(parent.context, null)
                val w = ViewGroup.LayoutParams.WRAP_CONTENT
                // wideLayout is false here, so thumbnails wrap their height.
                val h = if (wideLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = RecyclerView.LayoutParams(w, h)
                val holder = PublicationDetailsViewHolder(view, 0)
                val thumbnailView: ThumbnailView = holder.itemView as ThumbnailView
                thumbnailView.setReplaceTitleWithDate(true)
                holder
            }
            // service selection header
            15 -> parent.layoutInflater
                .inflate(R.layout.publication_details_service_selection, parent, false)
                .let(::PublicationDetailsViewHolder)

            // auto-download header
            14 -> parent.layoutInflater
                .inflate(R.layout.publication_details_autodownload, parent, false)
                .let(::PublicationDetailsViewHolder)

            // loading footer
            16 -> parent.layoutInflater
                .inflate(R.layout.pr_loading_cell, parent, false)
                .let(::PublicationDetailsViewHolder)

            else -> {
                // Any view type other than the four handled ones fails here rather than producing
                // a view that cannot be bound.
                throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $viewType")
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PublicationDetailsViewHolder
        holder.apply {
            // The footer position has no backing item, so it binds as null and falls through to
            // the else branch.
            val item = if (position < super.getItemCount()) {
                getItem(position)
            } else {
                null
            }
            when (item) {
                is HubItemView.ServiceSelectionHeader -> viewModel.serviceSelection.observe(
                    lifecycleOwner,
                    PublicationDetailsViewHolder.ServiceSpinnerObserver(ServiceSpinnerBinder(holder, viewModel))
                )
                is HubItemView.AutoDownloadHeader -> bindAutoDownload(lifecycleOwner, viewModel)
                is HubItemView.Publication -> {

                    val v = (itemView as ThumbnailView)
                    // Only the first entry of the publication item drives both the thumbnail image
                    // and the catalog parameters.
                    val first = item.firstItem()
                    bindThumbnail(v, first)
                    val np = first.newspaper
                    val serviceId = viewModel.publicationId
                    v.bind(
                        CatalogItemParams(
                            compact,
                            viewModel,
                            np,
                            subscription,
                            serviceId,
                            thumbnailSize.x,
                            thumbnailSize.y,
                            showDate,
                            AppContainer.instance.appConfiguration.thumbnails.enabled,
                            false
                        )
                    )
                }
                // The footer and rows of other screens bind nothing here.
                else -> Unit
            }
        }
        // With 11 positions, binding any of positions 7 to 10 requests the next page. A request is
        // sent only if the view model has both a service and a next-page token; with no token,
        // nothing is sent.
        if (position > itemCount - 5) {
            viewModel.service?.let { service ->
                viewModel.nextPageToken?.let { token ->
                    viewModel.loadMoreRequests.onNext(Pair(service, token))
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        holder as PublicationDetailsViewHolder
        // Thumbnails are recycled only when the holder does not report itself bound to this
        // lifecycle owner and view model.
        if (!holder.isBoundTo(lifecycleOwner, viewModel)) {
            val itemView = holder.itemView
            if (itemView is ThumbnailView) itemView.recycle()
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            // Contents are compared by full equality, so any change to an item with the same ids
            // causes a rebind.
            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem == newItem

            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
                // Identity is decided by ids, so DiffUtil treats an updated item as a change
                // rather than as a removal plus an insertion.
                return oldItem.equalsByIds(newItem)
            }
        }
    }
}
