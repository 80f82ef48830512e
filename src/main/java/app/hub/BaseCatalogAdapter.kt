/*
 * Shows hub items as cover cells in a ListAdapter, with DiffUtil comparing old and new lists by
 * ids and then by equality. Each holder view comes from createHolderView, which by default is a
 * ThumbnailView as wide as pageSize.x. On bind, the first newspaper of the item is handed to the
 * subclass's presenter, and that presenter drives the view.
 */
package app.hub

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogItemPresenter
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * A catalogue row of covers, one cell per publication, each sized to pageSize and drawn by the
 * presenter the subclass creates for its title. At most limit cells are shown; a non-null
 * onOpen takes a cover's tap instead of the presenter.
 */
abstract class BaseCatalogAdapter(
    val baseUrl: String,
    val pageSize: Point,
    val showInfo: Boolean,
    val subscription: io.reactivex.disposables.CompositeDisposable,
    val mode: NewspaperFilter.FilterMode,
    private val onOpen: ((CatalogEntry) -> Unit)?,
    private val limit: Int,
) : ListAdapter<HubItemView<*>, PublicationsAdapter.ViewHolder>(object : DiffUtil.ItemCallback<HubItemView<*>>() {
    /**
     * Ids decide which row an item is; equality then decides whether that row must be bound again.
     */
    override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem.equalsByIds(newItem)
    override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem == newItem
}) {

    abstract fun createPresenter(newspaper: CatalogEntry): CatalogItemPresenter

    // Only the count is capped, not the list: 12 submitted items with limit 8 show 8 cells.
    override fun getItemCount(): Int = minOf(super.getItemCount(), limit)

    // The hub item's type reaches createHolderView, so a subclass can build a different view per
    // type.
    override fun getItemViewType(position: Int): Int = getItem(position).type

    open fun createThumbnailView(parent: ViewGroup): ThumbnailView =
        ThumbnailView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(pageSize.x, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    open fun createHolderView(parent: ViewGroup, viewType: Int): View = createThumbnailView(parent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PublicationsAdapter.ViewHolder(createHolderView(parent, viewType))

    override fun onBindViewHolder(holder: PublicationsAdapter.ViewHolder, position: Int) {
        // Only the row's first item is drawn; an empty row, or one led by a non-newspaper item, is
        // not bound.
        val entry = (getItem(position).items.firstOrNull() as? HubItem.Newspaper)?.newspaper ?: return
        // A new presenter is made on every bind, and it is bound only when it is a ThumbnailModel
        // and the view a ThumbnailView.
        val presenter = createPresenter(entry)
        (holder.itemView as? ThumbnailView)?.let { view ->
            (presenter as? ThumbnailModel)?.let { view.bindModel(it) }
            onOpen?.let { open -> view.setOnClickListener { open(entry) } }
        }
    }
}
