/*
 * Shows search results for one query in a flow screen. Attaching records a search event, and view
 * creation fills the search box and feeds the recycler from a SearchSource built for the query.
 */
package app.callbacks

import analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.View
import app.articledetails.DisplayMode
import app.di2.AppContainer
import app.homefeed.HomeFeedAdapter
import app.homefeed2.SearchSource
import app.search.SearchQuery
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import session.CurrentSession

class SearchFragment(private val service: Service?, params: SearchQuery) : FlowFragment() {
    private val searchParams: SearchQuery = params
    private val searchType = DisplayMode.Search

    override val fragmentType: DisplayMode
        get() = searchType

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Analytics for search for you page
        AppContainer.instance.adsFramework.trackSearch(requireActivity(), searchParams.query, AnalyticsTracker.SearchContext.ForYou)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing false puts the query text in the box without submitting it again.
        searchView.setQuery(searchParams.query, false)
        // The given service takes priority; if there is no service and no current session, the !!
        // throws a NullPointerException.
        adapter = HomeFeedAdapter(
            SearchSource((service ?: CurrentSession.current())!!, searchParams),
            internalListener,
            viewModel.pdfDocumentController, viewModel.flowState,
            searchType,
            null
        )
        // If recyclerView is null, the adapter is kept but not attached.
        recyclerView?.adapter = adapter
        setSpinnerTitle(getString(R.string.search_results))
        searchView.setIconifiedByDefault(false)
    }
}
