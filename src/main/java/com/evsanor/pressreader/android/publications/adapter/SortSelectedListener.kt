package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

/**
 * A new sort order from the stories' sort spinner: stored in the search repository, and the
 * stories searched again in that order. Re-selecting the current option does nothing.
 */
class SortSelectedListener(
    private val sortAdapter: SortSpinnerAdapter<SearchResultsArticlesAdapter.SortOption>,
    private val selected: Ref.IntRef,
    private val adapter: SearchResultsArticlesAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == selected.element) return
        selected.element = position
        sortAdapter.notifyDataSetChanged()
        val option = sortAdapter.getItem(position) ?: return
        adapter.viewModelRef.get()?.let { viewModel ->
            viewModel.searchRepository.sortOrder = option.sorting
            viewModel.searchRepository.query.takeIf { it.isNotEmpty() }?.let { query ->
                viewModel.searchArticles(app.search.SearchQuery(query, 0))
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
