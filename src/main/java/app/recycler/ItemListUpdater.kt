package app.recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose rows are replaced as a whole; the diff callback decides what moved or changed. */
abstract class ItemListUpdater<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    fun submitItems(items: List<T>) = submitList(items)

    fun setItems(items: List<T>) = submitList(items)
}
