package app.homefeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.IssueSource
import app.issue.Issue
import com.evsanor.arkansas.android.R
import app.collections.CollectionEvent
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.EventBus

/**
 * A list of the reader's collections under a title row (titleResId). Subclasses make the rows
 * (createViewHolder) and say what a tap on a row does (ItemHolder.onCollectionClick). selected
 * holds the ids of the collections that show as chosen; issue and source name what the list is
 * shown for, which the rows do not need. With showEmpty, the title shows over an empty list too.
 */
abstract class ItemAdapter(
    list: List<Any?>,
    issue: Issue?,
    selected: Set<Any?>?,
    source: IssueSource?,
    private val showEmpty: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Only collections become rows.
    val items: List<Collection> = list.filterIsInstance<Collection>()
    private val selectedIds: Set<Any?> = selected ?: emptySet()

    abstract val titleResId: Int

    abstract fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder

    /** Only the reader's own collections offer edit and delete. */
    open fun isOwnedByUser(): Boolean = true

    open fun matchesSelected(collection: Collection): Boolean = collection.id in selectedIds

    private val hasTitle: Boolean get() = items.isNotEmpty() || showEmpty

    override fun getItemCount(): Int = items.size + if (hasTitle) 1 else 0

    override fun getItemViewType(position: Int): Int = if (hasTitle && position == 0) TYPE_TITLE else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE) {
            val title = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            return object : RecyclerView.ViewHolder(title) {}
        }
        return createViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemHolder -> holder.bindPosition(position)
            else -> (holder.itemView as TextView).setText(titleResId)
        }
    }

    /** The collection shown at an adapter position (after the title row). */
    fun collectionAt(position: Int): Collection = items[position - if (hasTitle) 1 else 0]

    open inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.label_name)
        val labelView: View = view.findViewById(R.id.label_public)
        val editView: View = view.findViewById(R.id.label_edit)
        val deleteView: View = view.findViewById(R.id.label_delete)
        val adapter: ItemAdapter get() = this@ItemAdapter

        open fun onCollectionClick(collection: Collection) {}

        open fun bindPosition(i: Int) {
            val collection = collectionAt(i)
            nameView.text = collection.name
            itemView.isActivated = matchesSelected(collection)
            labelView.visibility = if (collection.isPublic) View.VISIBLE else View.GONE
            itemView.setOnClickListener { onCollectionClick(collection) }
            val owned = isOwnedByUser()
            editView.visibility = if (owned) View.VISIBLE else View.GONE
            editView.setOnClickListener(CollectionClickListener(this, i, collection))
            // Only a label the reader made (type 2) can be deleted.
            deleteView.visibility = if (owned && collection.type == 2) View.VISIBLE else View.GONE
            // Event 0 asks the dialog to delete it (ViewClickDispatcher's mode 0).
            deleteView.setOnClickListener { EventBus.post(CollectionEvent(0, collection)) }
        }
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_ITEM = 1
    }
}
