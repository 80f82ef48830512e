package app.publications

import app.catalog.SearchItem
import app.common.Resource
import app.di2.AppContainer
import app.hub.SearchSuggestionsAdapter
import app.search.HistoryClearer

/**
 * Shows the search history and suggestions under the search field. Loading and error states keep
 * the rows already shown; a picked suggestion is typed into the field, which starts its search.
 */
class SuggestionsUpdateLambda(
    private val fragment: SearchFragment,
) : (Resource<List<SearchItem>>?) -> Unit {

    override fun invoke(resource: Resource<List<SearchItem>>?) {
        val items = resource?.data ?: return
        val recycler = fragment.binding.suggestionsView
        val adapter = recycler.adapter as? SearchSuggestionsAdapter
        if (adapter == null) {
            recycler.adapter = SearchSuggestionsAdapter(items).apply {
                listener = object : SearchSuggestionsAdapter.SuggestionListener {
                    override fun onSuggestionClick(suggestion: String, isHistory: Boolean) {
                        fragment.binding.searchView.setText(suggestion)
                        fragment.binding.searchView.listener?.onSearch(suggestion)
                    }

                    // The table is emptied off the main thread; the reload then shows no history rows.
                    override fun onClearHistory() {
                        io.reactivex.Completable.fromAction(HistoryClearer(AppContainer.getInstance().getPublicationsProvider()))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe { fragment.viewModel.loadHistory() }
                    }
                }
            }
        } else {
            adapter.submitList(items)
        }
    }
}
