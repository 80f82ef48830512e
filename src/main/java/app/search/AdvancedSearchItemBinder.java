/*
 * Builds the drop-down row that opens advanced search. bindView styles a SearchListItem's title as
 * a link with the advanced-search label and attaches a SearchOpenClickListener, which reaches the
 * search view through this binder's adapter.
 */
package app.search;

import android.view.View;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.search.SearchListItem;

public final class AdvancedSearchItemBinder extends SearchAdapter.SearchItem {
    public final SearchAdapter adapter;

    public AdvancedSearchItemBinder(SearchAdapter adapter, SearchAdapter.ViewType type) {
        adapter.super(null, type);
        this.adapter = adapter;
    }

    @Override
    public View bindView(View view) {
        SearchListItem listItem = (SearchListItem) view;
        SearchAdapter adapter = this.adapter;
        // A null view means there is no row to reuse, so a new one is built with the search view's
        // context.
        if (listItem == null) {
            listItem = new SearchListItem(adapter.searchView.getContext(), null);
        }
        listItem.titleView.setTextAppearance(adapter.searchView.getContext(), R.style.search_links);
        listItem.titleView.setText(adapter.searchView.getContext().getString(R.string.advanced_search));
        listItem.setOnClickListener(new SearchOpenClickListener(this));
        return listItem;
    }
}
