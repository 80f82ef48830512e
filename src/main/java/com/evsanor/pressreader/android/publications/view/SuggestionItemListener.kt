package com.evsanor.pressreader.android.publications.view

import app.catalog.SearchItem
import app.di2.AppContainer
import app.hub.SearchSuggestionsAdapter
import app.search.HistoryClearer
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The suggestion rows' taps in a [SearchSuggestionsView]: a picked suggestion is searched; "clear"
 * empties the history table off the main thread, then the history rows leave the list.
 */
internal class SuggestionItemListener(private val view: SearchSuggestionsView) : SearchSuggestionsAdapter.SuggestionListener {

    override fun onSuggestionClick(suggestion: String, isHistory: Boolean) {
        view.searchListener?.onSearch(suggestion)
    }

    override fun onClearHistory() {
        Completable.fromAction(HistoryClearer(AppContainer.getInstance().getPublicationsProvider()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val adapter = view.itemsRecycler.adapter as? SearchSuggestionsAdapter ?: return@subscribe
                adapter.updateItems(adapter.currentList.filter { it !is SearchItem.HistoryItem && it !is SearchItem.ClearItem })
            }
    }
}
