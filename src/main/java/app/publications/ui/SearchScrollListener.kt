/*
 * Clears the search focus flag whenever the results list scrolls vertically; events with dy of 0
 * are ignored.
 */
package app.publications.ui

import androidx.recyclerview.widget.RecyclerView
import app.catalog.hub.SearchViewModel2

class SearchScrollListener(private val viewModel: SearchViewModel2) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy == 0) {
            return
        }

        viewModel.searchFocused.setValue(false)
    }
}
