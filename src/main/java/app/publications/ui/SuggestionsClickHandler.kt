/*
 * Works as a click callback that shows the given search items in the suggestions recycler. The
 * first time, it builds a SearchSuggestionsAdapter with the items and a SuggestionItemListener.
 * Later, it reuses the adapter and only passes in the new items.
 */
package app.publications.ui

import android.view.View
import app.catalog.SearchItem
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.publications.view.SuggestionItemListener
import app.hub.SearchSuggestionsAdapter

class SuggestionsClickHandler(
    private val view: SearchSuggestionsView,
    private val items: List<SearchItem>,
): (View) -> Unit {

    override fun invoke(it: View) {
        val adapter = view
            .itemsRecycler.adapter as? SearchSuggestionsAdapter

        // Because of the safe cast, an adapter of any other type counts as missing and is
        // replaced.
        if (adapter == null) {
            view.itemsRecycler.adapter = SearchSuggestionsAdapter(items)
                .apply { listener = SuggestionItemListener(view) }
        } else {
            adapter.updateItems(items)
        }
    }
}
