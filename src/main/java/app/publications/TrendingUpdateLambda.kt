package app.publications

import app.catalog.SearchItem
import app.common.Resource
import app.hub.SearchSuggestionsAdapter

/**
 * The older search start page: trending searches under the search field, without history. A
 * picked one is typed into the field, which starts its search.
 */
class TrendingUpdateLambda(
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

                    // Trending rows have no history header to clear.
                    override fun onClearHistory() = Unit
                }
            }
        } else {
            adapter.submitList(items)
        }
    }
}
