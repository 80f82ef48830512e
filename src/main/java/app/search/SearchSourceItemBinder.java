/*
 * Builds a drop-down row for one catalog source. bindView reuses or creates a
 * SearchSourcesViewHolder, shows the CatalogEntry's title and attaches a DispatchClickListener
 * carrying the code 1, this binder and the entry.
 */
package app.search;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.search.SearchSourcesViewHolder;

import java.text.SimpleDateFormat;

import app.articlepreview.DispatchClickListener;

public final class SearchSourceItemBinder extends SearchAdapter.SearchItem {
    public final SearchAdapter adapter;
    public final SimpleDateFormat dateFormat;

    public SearchSourceItemBinder(SearchAdapter adapter, Object obj, SearchAdapter.ViewType type, SimpleDateFormat dateFormat) {
        adapter.super(obj, type);
        this.adapter = adapter;
        this.dateFormat = dateFormat;
    }

    @Override
    public View bindView(View view) {
        SearchSourcesViewHolder holder = (SearchSourcesViewHolder) view;
        if (holder == null) {
            holder = new SearchSourcesViewHolder(adapter.searchView.getContext(), null);
        }
        // The data passed to the constructor must be a CatalogEntry, or this cast fails.
        CatalogEntry item = (CatalogEntry) data;
        holder.getTxtTitle().setText(item.title);
        holder.setOnClickListener(new DispatchClickListener(1, this, item));
        // The description is hidden when there is no date, because a reused row would otherwise
        // keep the previous entry's date visible.
        if (item.date != null) {
            holder.getTxtDescription().setText(dateFormat.format(item.date));
            holder.getTxtDescription().setVisibility(View.VISIBLE);
        } else {
            holder.getTxtDescription().setVisibility(View.GONE);
        }
        return holder;
    }
}
