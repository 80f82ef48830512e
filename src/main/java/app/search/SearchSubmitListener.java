/*
 * Article action that writes a submitted query to search history through SearchHistoryWriter.
 * SearchOpenClickListener attaches it to the advanced search dialog.
 */
package app.search;

import com.evsanor.pressreader.android.search.SearchView;

import actions.ArticleActionBase;

public final class SearchSubmitListener extends ArticleActionBase {
    public final SearchView searchView;

    public SearchSubmitListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onQuerySubmit(SearchQuery searchQuery) {
        searchView.getSearchController().getClass();
        SearchHistoryWriter.saveQuery(searchQuery);
    }
}
