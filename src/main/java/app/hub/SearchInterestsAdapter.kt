/*
 * Shows interest search results as fixed-width cards in a RecyclerView, built on ItemListUpdater
 * with a diff callback. setInterests wraps each Interest in an InterestItem, installs the shared
 * no-op retry callback and submits the list. Binding fills in the name and description, wires
 * clicks to the ArticleMenuView, and adds a pre-draw listener for cells that have an image.
 * Recycling clears the cell's tag and calls its recycle method.
 */
package app.hub

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.hub.SearchInterestsAdapter.InterestCellItem.InterestItem
import fl.Interest
import app.publications.ui.InterestCellPreDrawListener
import app.publications.ui.InterestClickListener
import app.recycler.ItemListUpdater
import utils.AccountUtils
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.ArticleMenuView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class SearchInterestsAdapter(
    private val cellBinder: ArticleMenuView,
    private val applySpacing: Boolean
) : ItemListUpdater<SearchInterestsAdapter.InterestCellItem>(interestDiffCallback) {

    var tryAgainCallback: (() -> Unit)? = null

    fun setInterests(interests: List<Interest>) = setInterests(this, interests)
    /**
     * Every cell is 150 dp wide, converted to pixels once per adapter.
     */
    private var cellWidth =
        AccountUtils.dpToPx(150)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item!!.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val res = parent.context.resources

        val cell: SearchResultsInterestCell = SearchResultsInterestCell(parent.context)
        val width = cellWidth
        // -2 is WRAP_CONTENT, so only the width is fixed.
        val layoutParams: ViewGroup.MarginLayoutParams = RecyclerView.LayoutParams(width, -2)
        if (applySpacing) {
            val spacing =
                res.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            // Spacing is added only on the right edge, which separates each cell from the next.
            layoutParams.setMargins(0, 0, spacing, 0)
        }
        cell.setLayoutParams(layoutParams)

        cell.setElevation(AccountUtils.dpToPx(32).toFloat())

        return InterestViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as InterestViewHolder
        val item = getItem(position!!)
        if (item is InterestItem) {
            val cell: SearchResultsInterestCell = vh.itemView as SearchResultsInterestCell
            val interest = item.interest
            cell.setName(interest!!.name)
            val desc = cell.getDescription()
            val description = interest.description
            // A cell without a description view skips this step. An empty or null description
            // hides the view instead of showing blank text.
            if (desc != null) {
                if (!TextUtils.isEmpty(description)) {
                    desc.visibility = View.VISIBLE
                    desc.text = description
                } else {
                    desc.visibility = View.GONE
                }
            }

            val b = cellBinder
            cell.setOnClickListener(InterestClickListener(b, interest))

            if (cell.getImage() != null) {
                // The tag holds the hash of the interest id for this bind and is reset to 0 when
                // the view is recycled.
                val tag = interest.id.hashCode()
                cell.setTag(tag)
                // The pre-draw listener is added only when the cell has an image view.
                cell.getViewTreeObserver()
                    ?.addOnPreDrawListener(InterestCellPreDrawListener(cell, tag, b, interest))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as InterestViewHolder
        super.onViewRecycled(holder)
        val view = vh.itemView
        if (view is SearchResultsInterestCell) {
            val cell: SearchResultsInterestCell = view
            cell.setTag(0)
            cell.recycle()
        }
    }

    abstract class InterestCellItem protected constructor() {

        val viewType: Int

        class InterestItem(val interest: Interest) : InterestCellItem()

        init {
            /**
             * Every subclass gets the same view type, so all cells share one holder type.
             */
            this.viewType = VIEW_TYPE_INTEREST
        }

        companion object {
            private const val VIEW_TYPE_INTEREST = 1
        }
    }

    private class InterestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    companion object {
        private val interestDiffCallback: DiffUtil.ItemCallback<InterestCellItem> =
            object : DiffUtil.ItemCallback<InterestCellItem>() {
                override fun areContentsTheSame(
                    oldItem: InterestCellItem,
                    newItem: InterestCellItem
                ): Boolean {
                    // Contents are compared by name only. For example, two items with the same
                    // name but different descriptions count as unchanged and are not rebound. Any
                    // pair that is not two InterestItems is treated as equal.
                    if (oldItem is InterestItem && newItem is InterestItem) {
                        return oldItem.interest.name == newItem.interest.name
                    }

                    return true
                }

                override fun areItemsTheSame(
                    oldItem: InterestCellItem,
                    newItem: InterestCellItem
                ): Boolean {
                    // Items match when their view types agree and, for two InterestItems, their
                    // ids are equal.
                    val typesMatch = oldItem.viewType == newItem.viewType
                    val idsDiffer =
                        typesMatch && (oldItem is InterestItem && newItem is InterestItem) && oldItem.interest.id != newItem.interest.id
                    return (typesMatch && !idsDiffer)
                }
            }

        fun setInterests(adapter: SearchInterestsAdapter, interests: List<Interest>) {
            // The shared instance does nothing when invoked.
            adapter.tryAgainCallback = TryAgainCallback.instance

            val items: MutableList<InterestCellItem> = ArrayList()

            for (interest in interests) {
                val item = InterestItem(interest)
                items.add(item)
            }

            adapter.submitItems(items)
        }
    }
}
