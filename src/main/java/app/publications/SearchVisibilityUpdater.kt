/*
 * Shows or hides the search screen's tabs, result pager and suggestions from a show-results signal
 * and the current filter state.
 */
package app.publications

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter.SearchFilterType

class SearchVisibilityUpdater(
    private val fragment: SearchFragment,
) : (Boolean?) -> Unit {

    // FunctionObserver hands values on as nullable; a null reads as results hidden.
    override fun invoke(showResults: Boolean?) {
        val hasFilter = fragment.viewModel.filterState.value?.let {
            it != SearchFilterType.All
        } == true

        with(fragment.binding) {
            // The tabs stay shown while a filter other than All is active, even when results are
            // hidden. With null and no filter, the tabs and pager hide and the suggestions show.
            searchResultsTabLayout.isGone = showResults != true && !hasFilter
            viewPager.isVisible = showResults == true
            suggestionsView.isGone = showResults == true
        }
    }
}
