package app.api;

import java.util.List;

import app.search.SearchAdapter;
import io.reactivex.functions.BiFunction;

/**
 * Puts the server's suggestions into the shared results holder as its recommendations and returns
 * that same object. The locally stored suggestions stand in only when the server gave none.
 */
public final class ResultsCombiner implements BiFunction {
    public final SearchAdapter.SearchResults holder;

    public ResultsCombiner(SearchAdapter.SearchResults searchResults) {
        this.holder = searchResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object obj, Object obj2) {
        List<SearchApi.Suggestion> remote = (List<SearchApi.Suggestion>) obj;
        List<SearchApi.Suggestion> local = (List<SearchApi.Suggestion>) obj2;
        holder.state.recommendations = remote == null || remote.isEmpty() ? local : remote;
        return holder;
    }
}
