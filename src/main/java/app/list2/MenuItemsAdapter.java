package app.list2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;

import java.util.List;

/**
 * Fills a tools popup with its MenuItems, icon at the start of the title. A tap on an enabled row
 * goes to that row's selection listener with the row's position.
 */
public class MenuItemsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    public final List<? extends MenuItem> items;

    public MenuItemsAdapter(Context context, List<? extends MenuItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).itemId;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).enabled;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.menu_list_item_light, parent, false);
        final MenuItem item = items.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(item.title);
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        title.setCompoundDrawablePadding(title.getPaddingStart());
        view.setEnabled(item.enabled);
        // Disabled rows stay visible but dimmed, so the reader sees what comes back online.
        view.setAlpha(item.enabled ? 1f : 0.4f);
        view.setOnClickListener(item.enabled && item.selectionListener != null
                ? v -> item.selectionListener.onItemSelected(position)
                : null);
        return view;
    }
}
