package app.search;

/**
 * One article search request: the query and the page asked for. The article search handler reads
 * the query as {@code query}, the response parser as {@code searchQuery}.
 */
public final class SearchArticleParams {
    public final SearchQuery query;
    public final int page;

    public SearchArticleParams(SearchQuery query, int page) {
        this.query = query;
        this.page = page;
    }

    public SearchQuery getSearchQuery() {
        return query;
    }
}
