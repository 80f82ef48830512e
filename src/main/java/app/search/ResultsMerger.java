/*
 * Combines two lists into the shared SearchResults holder and returns that same holder. The first
 * list becomes its histories, but if the first list is null or empty the second list is used
 * instead, for example an empty first list with a second list of three items leaves three
 * histories.
 */
package app.search;

import java.util.List;

import io.reactivex.functions.BiFunction;

public final class ResultsMerger implements BiFunction {
    public final SearchAdapter.SearchResults holder;

    public ResultsMerger(SearchAdapter.SearchResults searchResults) {
        this.holder = searchResults;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        List list2 = (List) obj2;
        SearchResult searchResult = this.holder;
        searchResult.state.histories = list;
        if (list == null || list.isEmpty()) {
            searchResult.state.histories = list2;
        }
        return searchResult;
    }
}
