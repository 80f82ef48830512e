/*
 * Shows paged publication search results as thumbnails, a sort spinner row and a trailing loading
 * cell. SearchViewModel supplies the query, the prefetch distance and the search manager. When
 * binding reaches the end of the list, the next page is requested from the manager's catalog
 * cache. MergeSearchResultMapper merges the results with the entries already loaded, and the
 * result and error handlers report back to the manager on the main thread. The loadingVisible flag
 * decides whether the footer row exists, so getItemCount, getItemViewType and binding must all
 * agree on it.
 */
package app.hub

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CallbackConsumer
import app.analytics.MultiCallbackConsumer
import app.issue.MappingFunction
import app.common.Resource
import app.catalog.hub.SearchViewModel2 as SearchViewModel
import app.publications2.MergeSearchResultMapper
import app.publications2.PublicationsErrorHandler
import app.publications2.PublicationsResultHandler
import io.reactivex.disposables.CompositeDisposable
import app.rx.ConsumerObserver
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.ViewVisibilityUtils
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.adapter.HubViewHolder
import com.evsanor.pressreader.android.publications.adapter.SortSelectionListener
import com.evsanor.pressreader.android.publications.adapter.SortSpinnerAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.oem.publications.thumbnail.view.ThumbnailView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class SearchResultsAdapter(
    private val thumbnailSize: Point,
    private val subscription: CompositeDisposable,
    private val viewModel: SearchViewModel
) : ListAdapter<HubItemView<*>, RecyclerView.ViewHolder>(diffCallback)
{

    companion object
    {
        // Items count as the same when their ids match, and their contents as the same when they
        // are fully equal, so an id match with changed data is redrawn in place.
        private val diffCallback = object : DiffUtil.ItemCallback<HubItemView<*>>()
        {
            override fun areContentsTheSame(
                oldItem: HubItemView<*>,
                newItem: HubItemView<*>
            ) = oldItem == newItem

            override fun areItemsTheSame(
                oldItem: HubItemView<*>,
                newItem: HubItemView<*>
            ) = oldItem.equalsByIds(newItem)
        }
    }

    /**
     * Always false here, so thumbnail cells wrap their content height.
     */
    private val matchParentHeight = false

    private val prefetchDistance = viewModel.prefetchDistance

    /**
     * Backs loadingVisible and also gates further page requests in onBindViewHolder.
     */
    private var hasMoreResults = true

    /**
     * Setting the flag notifies only on a real change; the footer sits at index
     * super.getItemCount(), so with 10 items it is inserted or removed at position 10.
     */
    var loadingVisible
        get() = hasMoreResults
        set(value)
        {
            if (hasMoreResults != value)
            {
                hasMoreResults = value
                if (value)
                {
                    notifyItemInserted(super.getItemCount())
                }
                else
                {
                    notifyItemRemoved(super.getItemCount())
                }
            }
        }

    /**
     * Adds one footer row only when the list is non-empty and more results are expected: 20 items
     * give 21, and an empty list gives 0 whatever the flag.
     */
    override fun getItemCount(): Int
    {
        val superItemsCount = super.getItemCount()
        return if (superItemsCount > 0)
        {
            superItemsCount + if (hasMoreResults) 1 else 0
        }
        else
        {
            0
        }
    }

    /**
     * Any position past the submitted list is the footer and gets the loading-cell type 16.
     */
    override fun getItemViewType(position: Int): Int
    {
        val item = if (position < super.getItemCount())
        {
            getItem(position)
        }
        else
        {
            null
        }
        return if (item != null)
        {
            item.getType()
        }
        else
        {
            16
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder
    {
        val context = parent.context

        val cell: View

        // Only types 4 (thumbnail), 16 (loading cell) and 25 (sorting row) are built; any other
        // type throws.
        when (viewType)
        {
            4  ->
            {
                cell = ThumbnailView(context, null)
                cell.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    if (matchParentHeight)
                    {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    else
                    {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                )
            }
            16 ->
            {
                cell = ViewVisibilityUtils
                    .inflaterFor(parent)
                    .inflate(R.layout.pr_loading_cell, parent, false)
            }
            25 ->
            {
                cell = ViewVisibilityUtils
                    .inflaterFor(parent)
                    .inflate(R.layout.sorting_item, parent, false)
            }
            else ->
            {
                throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $viewType")
            }
        }

        return HubViewHolder(cell)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    )
    {
        // Every holder is created as a HubViewHolder, so this cast holds.
        holder as HubViewHolder

        val itemCount = super.getItemCount()

        val item = if (position < itemCount)
        {
            getItem(position)
        }
        else
        {
            null
        }

        val viewModel = viewModel

        // The footer has a null item and needs no binding.
        if (item is HubItemView.Publication)
        {
            (holder.itemView as ThumbnailView).bind(
                SearchPublicationCell(
                    item.firstItem().newspaper,
                    subscription,
                    viewModel.pendingQuery,
                    thumbnailSize.x,
                    thumbnailSize.y
                )
            )
        }
        else if (item is HubItemView.Sorting)
        {
            holder.bindSorting(viewModel)
        }

        // Near the end of the list, request the next page of results
        if (position > getItemCount() - prefetchDistance / 2 && hasMoreResults)
        {

            val publicationsSearchManager = viewModel.searchRepository.manager

            val lastState = publicationsSearchManager.getState()

            // Nothing is requested while the manager still holds an empty resource.
            if (lastState.value !is Resource.Empty<*>)
            {
                val data = lastState.value?.getData()

                val entries = data?.getNewspapers()?.getData()

                // A request is built only while the last state is not flagged loading and already
                // holds entries; entries.size and the current entries go into the request and the
                // mapper.
                if (lastState.value?.isLoading != true && entries != null && entries.isNotEmpty())
                {
                    // The state is replaced by a copy flagged as loading before the request
                    // starts, so later binds see isLoading and do not start a second fetch.
                    val loading = lastState.value?.let { Resource.copyResource(it, true, 1) }

                    if (loading != null)
                    {
                        lastState.value = loading
                    }

                    // Queries the first service of the filter with the filter's query, or an empty
                    // string when there is none. The current entry count is passed with the sort
                    // order, so 30 loaded entries ask for results after those 30.
                    val request = publicationsSearchManager.catalogCache.searchPublications(
                        publicationsSearchManager.getFilter().getServices()
                            .get(0),
                        publicationsSearchManager.getFilter().getQuery()
                            ?: "", entries.size,
                        publicationsSearchManager.getSortOrder()
                    ).toSingle()

                    // The mapper merges the new page with the current entries, and delivery moves
                    // to the main thread before the handlers run.
                    val results = SingleMap(
                        request,
                        MappingFunction(1, MergeSearchResultMapper(entries, publicationsSearchManager))
                    ).observeOn(AndroidSchedulers.mainThread())

                    // Both handlers get the loading copy, so success and failure each resolve that
                    // same in-flight state.
                    val items = ConsumerObserver(
                        CallbackConsumer(
                            1,
                            PublicationsResultHandler(
                                publicationsSearchManager,
                                loading,
                                entries
                            )
                        ),
                        MultiCallbackConsumer(
                            2,
                            PublicationsErrorHandler(
                                publicationsSearchManager,
                                loading
                            )
                        )
                    )

                    results.subscribe(items)

                    // Keeps the observer on the manager as its current fetch.
                    publicationsSearchManager.activeFetch = items
                }
            }
        }
    }

    /**
     * Sorting rows are left alone; loading cells fail the safe cast, so only thumbnails are
     * recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder)
    {
        super.onViewRecycled(holder)
        holder as HubViewHolder
        if (holder.itemViewType != 25)
        {
            (holder.itemView as? ThumbnailView)?.recycle()
        }
    }
}

/**
 * Binds the sort spinner to the manager's current sort order. The index holder is shared by the
 * spinner adapter and the selection listener, so both read the same selected position. The
 * listener holds the view model only weakly, so it does not keep the view model from being
 * collected.
 */
private fun HubViewHolder.bindSorting(viewModel: SearchViewModel)
{
    val sortOrder = viewModel.searchRepository.manager.getSortOrder()
    val viewModelReference = WeakReference(viewModel)

    // Preselect the current sort order, falling back to the first option
    val selectedPosition = Ref.IntRef()
    selectedPosition.element = sortOptions.indexOfFirst { it.sortOrder == sortOrder }
    // indexOfFirst returns -1 when the order is not among sortOptions, so the first option is
    // used.
    if (selectedPosition.element < 0)
    {
        selectedPosition.element = 0
    }

    val highlightColor = ContextCompat.getColor(itemView.context, R.color.pressreader_main_green)
    val secondaryColor = ContextCompat.getColor(itemView.context, R.color.colorSecondary)
    val sortAdapter = SortSpinnerAdapter(
        highlightColor,
        secondaryColor,
        itemView.context,
        sortOptions,
        selectedPosition
    )
    sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

    val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
    spinner.adapter = sortAdapter
    // The selection is applied without animation before the listener is attached.
    spinner.setSelection(selectedPosition.element, false)
    spinner.onItemSelectedListener = SortSelectionListener(sortAdapter, selectedPosition, viewModelReference)
}
