package app.publications

import app.search.SearchQuery
import com.evsanor.pressreader.android.view.SearchView

/**
 * The search screen's field: a submitted query (typed, or a suggestion's row) runs the search of
 * each results tab; closing the field takes the screen back to its idle state.
 */
class SearchQueryListener(private val fragment: SearchFragment) : SearchView.SearchListener {
    override fun onSearch(query: String) {
        val viewModel = fragment.viewModel
        viewModel.searchText = query
        viewModel.searchPublications(query, viewModel.initialized == true)
        viewModel.searchArticles(SearchQuery(query, 0))
        viewModel.searchInterests(query)
        if (viewModel.booksEnabled) viewModel.searchBooks(query)
    }

    override fun onClose() {
        fragment.viewModel.resetSearch()
    }
}
