/*
 * Shows search suggestions, history and trending entries through a diffing list adapter with two
 * view types. Singleton items get the title layout and all others get the item layout. Each holder
 * rebinds by item class: named items become clickable rows through TabSuggestionClickListener, and
 * the history title shows a clear button wired to ClearHistoryClickListener. Both click listeners
 * receive the adapter itself.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.catalog.SearchItem
import androidx.recyclerview.widget.ListAdapter
import app.logging.LogBuilder
import logging.Logger2
import app.navigation2.TabSuggestionClickListener
import app.search.ClearHistoryClickListener
import com.evsanor.arkansas.android.R

/**
 * The list passed in is shown at once, and updateItems replaces it later.
 */
internal class SearchSuggestionsAdapter(items: List<SearchItem>) :
    ListAdapter<SearchItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Reports a tapped suggestion, telling whether it came from history, and requests to clear
     * history.
     */
    interface SuggestionListener {
        fun onSuggestionClick(suggestion: String, isHistory: Boolean)
        fun onClearHistory()
    }

    private val items: List<SearchItem> = items

    /**
     * Null until the caller sets it.
     */
    var listener: SuggestionListener? = null

    init {
        submitList(items)
    }

    // Later suggestions replace the rows shown.
    fun updateItems(items: List<SearchItem>) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val layout = if (viewType == SuggestionType.Title.ordinal) {
            R.layout.search_suggestion_title
        } else {
            R.layout.search_suggestion_item
        }
        val view = inflater.inflate(layout, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SuggestionViewHolder
        val item = getItem(position)

        // Each branch calls the rebind overload for its class; an item of any other class is only
        // logged, and its row keeps whatever it showed before.
        if (item is SearchItem.NamedItem) {
            holder.rebind(item)
        } else if (item is SearchItem.ClearItem) {
            holder.rebind(item)
        } else if (item is SearchItem.EmptyItem) {
            holder.rebind(item)
        } else if (item is SearchItem.PlaceholderItem) {
            holder.rebind(item)
        } else {
            val logger = Logger2.instance
            logger.log(
                LogBuilder.begin(logger, "SearchSuggestionsAdapter", "Unknown item ")
                    .append(item::class)
                    .toString()
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // All singleton items share the title view type, and every other item uses the item type.
        return if (getItem(position) is SearchItem.SingletonItem) {
            SuggestionType.Title.ordinal
        } else {
            SuggestionType.Item.ordinal
        }
    }

    enum class SuggestionType {
        Item,
        Title
    }

    /**
     * Binds one row; which rebind overload runs depends on the item's class.
     */
    internal inner class SuggestionViewHolder : RecyclerView.ViewHolder {

        val titleView: TextView
        /**
         * Nullable because findViewById returns null when the inflated layout has no clear button.
         */
        val clearButton: View?

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById<View>(R.id.title) as TextView
            clearButton = itemView.findViewById(R.id.clear_button)
        }

        fun rebind(item: SearchItem.EmptyItem) {
            val context = itemView.context
            val string = context.resources.getString(R.string.search_trending_title)
            titleView.text = string
            // Hidden because this title row is reused and may earlier have shown history.
            clearButton?.visibility = View.GONE
        }

        fun rebind(item: SearchItem.PlaceholderItem) {
            val context = itemView.context
            val string = context.resources.getString(R.string.suggestions)
            titleView.text = string
            clearButton?.visibility = View.GONE
        }

        fun rebind(item: SearchItem.ClearItem) {
            val context = itemView.context
            val string = context.resources.getString(R.string.history)
            titleView.text = string

            clearButton?.visibility = View.VISIBLE
            clearButton?.setOnClickListener(ClearHistoryClickListener(1, this@SearchSuggestionsAdapter))
        }

        fun rebind(item: SearchItem.NamedItem) {
            titleView.text = item.name
            // Each rebind sets a new click listener holding this item, so a recycled row never
            // acts on an old suggestion.
            itemView.setOnClickListener(TabSuggestionClickListener(1, this@SearchSuggestionsAdapter, item))
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SearchItem>() {
            // Items of different classes never match; two singletons of the same class always
            // match; named items match by name, so two NamedItem rows called "news" are the same
            // row.
            override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
                if (oldItem::class != newItem::class) {
                    return false
                }
                if (newItem is SearchItem.SingletonItem) {
                    return true
                }
                return newItem is SearchItem.NamedItem && oldItem is SearchItem.NamedItem &&
                    newItem.name == oldItem.name
            }

            override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
