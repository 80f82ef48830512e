package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import app.catalog.hub.SearchViewModel2
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * A new order from the titles' sort spinner: the search manager keeps it and the titles are
 * searched again in that order. Re-selecting the current option does nothing.
 */
class SortSelectionListener(
    private val sortAdapter: SortSpinnerAdapter<HubViewHolder.SortOption>,
    private val selected: Ref.IntRef,
    private val viewModelRef: WeakReference<SearchViewModel2>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == selected.element) return
        selected.element = position
        sortAdapter.notifyDataSetChanged()
        val option = sortAdapter.getItem(position) ?: return
        viewModelRef.get()?.let { viewModel ->
            viewModel.searchRepository.manager.sortOrder = option.sortOrder
            viewModel.loadPublications()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
