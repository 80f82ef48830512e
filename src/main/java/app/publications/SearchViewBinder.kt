package app.publications

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.google.android.material.tabs.TabLayoutMediator
import navigation.ActivityResultListener

/**
 * Sets up the result pager the first time the search has results; later values leave the pages
 * as they are, since each page follows the view model itself.
 */
class SearchViewBinder(
    private val fragment: SearchFragment,
    private val binding: FragmentSearchBinding,
) : (Boolean?) -> Unit {

    override fun invoke(hasResults: Boolean?) {
        if (hasResults != true || binding.viewPager.adapter != null) return

        val viewModel = fragment.viewModel
        val destinations = linkedSetOf(SearchResultsAdapter.Destination.Publications, SearchResultsAdapter.Destination.Articles)
        // Interests and books get tabs only where the configuration turns their search on.
        if (viewModel.hasAppConfigFlag) destinations.add(SearchResultsAdapter.Destination.Interests)
        if (viewModel.booksEnabled) destinations.add(SearchResultsAdapter.Destination.Books)

        binding.viewPager.adapter = SearchResultsAdapter(destinations) { _, destination ->
            SearchResultsArticlesView(fragment.requireActivity() as ActivityResultListener).apply {
                // The articles tab lists every story found; the other tabs show all results in
                // sections (the list's showSections is showingAllResults), whose "see all" rows
                // switch tabs through the fragment.
                showingAllResults = destination != SearchResultsAdapter.Destination.Articles
                currentRouterFragment = fragment.routerFragment
                bind(fragment.viewLifecycleOwner, viewModel, fragment, destination != SearchResultsAdapter.Destination.Articles)
            }
        }

        TabLayoutMediator(binding.searchResultsTabLayout, binding.viewPager) { tab, position ->
            tab.setText(
                when (destinations.elementAt(position)) {
                    SearchResultsAdapter.Destination.Publications -> R.string.publications
                    SearchResultsAdapter.Destination.Articles -> R.string.stories
                    SearchResultsAdapter.Destination.Interests -> R.string.userinterests_title
                    SearchResultsAdapter.Destination.Books -> R.string.books
                },
            )
        }.attach()
        binding.searchResultsTabLayout.addOnTabSelectedListener(fragment.tabSelectedListener)
    }
}
