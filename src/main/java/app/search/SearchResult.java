/*
 * Generic base result carrying one shared SearchData, whose histories list ResultsMerger and
 * SearchResultsApplier overwrite.
 */
package app.search;

public class SearchResult<T> {
    public SearchAdapter.SearchData state;
}
