/*
 * Dropdown row for one saved search query. bindView reuses the recycled SearchListItem or builds a
 * new one and shows the QueryHolder's text. It attaches a new HistoryClickListener on every bind,
 * so a reused row always acts on the entry it currently shows.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

public final class HistoryItem extends SearchAdapter.SearchItem {

    public final SearchAdapter adapter;

    public HistoryItem(SearchAdapter adapter, Object data, SearchAdapter.ViewType type) {
        // SearchItem is an inner class of SearchAdapter, so this qualified super call must supply
        // the enclosing adapter instance.
        adapter.super(data, type);
        this.adapter = adapter;
    }

    @Override
    public View bindView(View convertView) {
        SearchListItem textListItem = (SearchListItem) convertView;

        if (textListItem == null) {
            textListItem = new SearchListItem(this.adapter.searchView.getContext(), null);
        }

        QueryHolder history = (QueryHolder) data;
        textListItem.txtTitle.setText(history.queryText);
        textListItem.setOnClickListener(new HistoryClickListener(HistoryItem.this, history));
        return textListItem;
    }
}
