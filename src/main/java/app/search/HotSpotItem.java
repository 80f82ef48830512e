/*
 * Dropdown row for one hot spot, whose data must be a HotSpotInfo. bindView reuses the recycled
 * SearchListItem or creates one and sets the hot spot's title. It attaches a fresh
 * HotSpotClickListener on each bind.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.core.mirovik.HotSpotInfo;
import com.evsanor.pressreader.android.search.SearchListItem;

public final class HotSpotItem extends SearchAdapter.SearchItem {
    public final SearchAdapter adapter;

    public HotSpotItem(SearchAdapter adapter, Object data, SearchAdapter.ViewType type) {
        // The qualified super call provides the SearchAdapter instance that the inner SearchItem
        // class needs.
        adapter.super(data, type);
        this.adapter = adapter;
    }

    @Override
    public View bindView(View convertView) {
        SearchListItem textListItem = (SearchListItem) convertView;

        if (textListItem == null) {
            textListItem = new SearchListItem(this.adapter.searchView.getContext(), null);
        }

        HotSpotInfo hotSpot = (HotSpotInfo) data;
        textListItem.txtTitle.setText(hotSpot.title);
        textListItem.setOnClickListener(new HotSpotClickListener(this, hotSpot));
        return textListItem;
    }
}
