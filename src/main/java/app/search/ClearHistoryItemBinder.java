/*
 * Builds the drop-down row that clears search history. bindView reuses the given SearchListItem or
 * creates one when it is null, then styles its title as a link with the clear-history label.
 */
package app.search;

import android.view.View;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.search.SearchListItem;

import app.articlepreview.DispatchClickListener2;

public final class ClearHistoryItemBinder extends SearchAdapter.SearchItem {
    public final SearchAdapter adapter;

    public ClearHistoryItemBinder(SearchAdapter adapter, SearchAdapter.ViewType type) {
        adapter.super(null, type);
        this.adapter = adapter;
    }

    @Override
    public View bindView(View view) {
        SearchListItem listItem = (SearchListItem) view;
        SearchAdapter adapter = this.adapter;
        if (listItem == null) {
            listItem = new SearchListItem(adapter.searchView.getContext(), null);
        }
        listItem.titleView.setTextAppearance(adapter.searchView.getContext(), R.style.search_links);
        listItem.titleView.setText(adapter.searchView.getContext().getString(R.string.clear_history));
        // Click handling goes to DispatchClickListener2 with the code 1 and this binder, so the
        // adapter and its search view stay reachable from the handler.
        listItem.setOnClickListener(new DispatchClickListener2(1, this));
        return listItem;
    }
}
