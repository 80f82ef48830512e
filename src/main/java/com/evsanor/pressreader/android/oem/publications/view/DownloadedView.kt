package com.evsanor.pressreader.android.oem.publications.view

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accounts.authorization.SelectionClickListener
import app.calendar.DownloadedViewModel
import app.catalog.items.MyLibraryItemBlock
import app.issue.parse.MyLibraryItem
import com.evsanor.arkansas.android.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * My Library's shelf of downloaded issues and licensed books, the first row of its list: the items
 * side by side, a tap opens one; with none downloaded, the empty-shelf text.
 */
class DownloadedView(context: Context) : FrameLayout(context) {

    private val shelfAdapter = ShelfAdapter()
    private val recyclerView: RecyclerView?
    private val placeholder: View?
    private var shelf: io.reactivex.disposables.Disposable? = null

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)
        recyclerView = findViewById<RecyclerView>(R.id.downloads_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = shelfAdapter
        }
        placeholder = findViewById(R.id.downloads_placeholder)
    }

    fun bind(model: DownloadedViewModel) {
        // The shelf follows the model, so a deletion shows at once; a long press on an issue
        // starts edit mode, whose toolbar selects and deletes.
        shelf?.dispose()
        shelf = model.downloadedItems.subscribe { show(model) }
        shelfAdapter.editMode = SelectionClickListener(1, model)
        shelfAdapter.editing = model.toolbarVisible
    }

    private fun show(model: DownloadedViewModel) {
        // The shelf holds downloadedCount issues; the header's "see all" leads to the rest.
        val shelfSize = model.downloadedCount.value ?: Int.MAX_VALUE
        val items = model.allItems.take(shelfSize.coerceAtLeast(0))
        shelfAdapter.items = items
        shelfAdapter.notifyDataSetChanged()
        placeholder?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * One library item per cell: its title and issue date. A tap is the library item's own
     * (MyLibraryItemBlock): an issue opens in the reader, a book under its licence.
     */
    private class ShelfAdapter : RecyclerView.Adapter<ShelfAdapter.ItemHolder>() {

        var items: List<MyLibraryItem> = emptyList()
        var editMode: View.OnClickListener? = null
        var editing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

        class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(android.R.id.text1)
            val date: TextView = view.findViewById(android.R.id.text2)
            // The bound item's presenter follows the edit mode until the cell is bound again.
            val cell = CompositeDisposable()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
            // Cells sit side by side, so each is as wide as its text.
            view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            return ItemHolder(view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = items[position]
            // The getter: a book keeps its title in its book, not in the item's field.
            holder.title.text = item.getTitle()
            holder.date.text = item.issueDate?.let { DateFormat.getMediumDateFormat(holder.itemView.context).format(it) }
            holder.cell.clear()
            val presenter = MyLibraryItemBlock(item, holder.cell, "", 1, position, BehaviorSubject.create<Any>(), editing)
            // The shelf opens the item itself: the app has no book details screen.
            holder.itemView.setOnClickListener { presenter.bind(it.context, it, true) }
            holder.itemView.setOnLongClickListener { view -> editMode?.onClick(view); editMode != null }
        }

        override fun getItemCount(): Int = items.size
    }
}
