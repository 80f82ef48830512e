/*
 * Shows search results: showSearchResults copies the query text into the search view, installs a
 * new adapter over a SearchSource for the given service and query, and sets the toolbar title.
 * search is the entry point the host flow calls.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import com.evsanor.arkansas.android.R;
import app.main.shared.core.reading.flow.control.FlowController;
import layout.ArticlePreviewLayoutManager;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.homefeed2.SearchSource;
import com.reader.app.core.flow.ui.mode.FlowMode;
import cards.ArticleCardBinder;
import app.search.SearchQuery;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

public class SearchResultsView extends FlowBlockListView {

    public SearchResultsView(NativeSmartFlow hostNavigator, FlowController flowController,
                             ArticleCardBinder onFocusChangeListener, ArticlePreviewLayoutManager flowMode) {
        super(hostNavigator, FlowMode.Search, flowController, onFocusChangeListener, flowMode);
    }

    public void showSearchResults(Service service, SearchQuery searchOptions) {
        // The false flag fills the field without submitting the query again.
        searchView.setQuery(searchOptions.getText(), false);

        adapter = new FlowAdapter(new SearchSource(service, searchOptions),
                navigator, languageInfo, flowHost, mode);
        recyclerView.setAdapter(adapter);
        setToolbarTitle(getContext().getString(R.string.search_results), null);

        // The search view collapses to its icon when the query text is empty or null and stays
        // expanded otherwise.
        searchView.setIconified(TextUtils.isEmpty(searchOptions.getText()));
    }

    // The host flow's name for it.
    public void search(Service service, SearchQuery query) {
        showSearchResults(service, query);
    }
}
