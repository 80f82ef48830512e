package app.shared.common.base.localstore;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel's list of further filters (categories, regions, languages ...) by name; the page
 * hears each change of the list in onItemsChanged (to show "no more filters" when it is empty).
 */
public class FilterAdapter extends app.core.base.common.localstore.SuggestionsAdapter {

    public final Context context;
    public final List<String> items = new ArrayList<>();

    public FilterAdapter(Context context) {
        this.context = context;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onItemsChanged();
            }
        });
    }

    public void onItemsChanged() {
    }

    // The store lists fill it with the catalogue's suggestions once no further filter is left.
    @Override
    public void setSuggestions(List<String> suggestions) {
        items.clear();
        items.addAll(suggestions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }
}
