/*
 * Base filter for search suggestions. Subclasses fetch suggestions as an Observable of
 * SearchResults and publish them themselves, while the Filter callbacks are closed off:
 * performFiltering throws and publishResults does nothing.
 */
package app.search;

import android.widget.Filter;

public abstract class SearchSuggestionFilter<T extends SearchResult> extends Filter {
    public abstract void publishSuggestions(T searchResult);

    public abstract io.reactivex.Observable<SearchAdapter.SearchResults> requestSuggestions(String constraint);

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults resultsObj) {
    }
}
