/*
 * Dropdown row for one SearchApi.Suggestion. bindView reuses the recycled SearchListItem or builds
 * one and shows the suggestion text. It attaches a new SuggestionClickListener on every bind, so a
 * recycled row always acts on the suggestion it currently shows.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

import app.api.SearchApi;

public final class SuggestionItem extends SearchAdapter.SearchItem {
    public final SearchAdapter adapter;

    public SuggestionItem(SearchAdapter adapter, Object data, SearchAdapter.ViewType type) {
        // The enclosing adapter instance for the inner SearchItem class is given through this
        // qualified super call.
        adapter.super(data, type);
        this.adapter = adapter;
    }

    @Override
    public View bindView(View convertView) {
        SearchListItem textListItem = (SearchListItem) convertView;

        if (textListItem == null) {
            textListItem = new SearchListItem(this.adapter.searchView.getContext(), null);
        }

        SearchApi.Suggestion suggestion = (SearchApi.Suggestion) data;
        textListItem.txtTitle.setText(suggestion.text);
        textListItem.setOnClickListener(new SuggestionClickListener(this, suggestion));
        return textListItem;
    }
}
