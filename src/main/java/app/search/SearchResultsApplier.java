/*
 * Writes a list into the histories of the adapter's shared SearchResults, reached through the
 * filter's adapter. It returns that same holder, so each call replaces the previous list.
 */
package app.search;

import java.util.List;

import io.reactivex.functions.Function;

public final class SearchResultsApplier implements Function {
    public final SearchAdapter.SearchFilter owner;

    public SearchResultsApplier(SearchAdapter.SearchFilter searchFilter) {
        this.owner = searchFilter;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        SearchAdapter.SearchResults searchResults = owner.adapter.results;
        searchResults.state.histories = list;
        return searchResults;
    }
}
