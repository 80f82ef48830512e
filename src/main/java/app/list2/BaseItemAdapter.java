package app.list2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows ListItem rows: the title over the subtitle, the icon at the start. A row with a binder
 * binds its own action; otherwise a tap goes to the row's click handler or, failing that, to its
 * selection listener with the row's position.
 */
public class BaseItemAdapter extends BaseAdapter {

    protected final Context context;
    protected final ArrayList<ListItem> items;
    private final LayoutInflater inflater;

    public BaseItemAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ListItem item = items.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView subtitle = view.findViewById(android.R.id.text2);
        // Rows built from resources carry only the string id.
        if (item.title == null && item.titleRes != 0) {
            title.setText(item.titleRes);
        } else {
            title.setText(item.title);
        }
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        subtitle.setText(item.subtitle);
        subtitle.setVisibility(item.subtitle == null || item.subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        view.setEnabled(item.enabled);
        view.setSelected(item.selected);
        if (item.binder != null) {
            view.setOnClickListener(null);
            item.binder.bind();
        } else if (item.clickHandler != null) {
            ListItem.OnItemViewClickListener handler = item.clickHandler;
            view.setOnClickListener(handler::onViewClicked);
        } else {
            // ItemClickListener needs the listener set, so rows without one take no taps.
            view.setOnClickListener(item.enabled && item.selectionListener != null ? new ItemClickListener(item, position) : null);
        }
        return view;
    }
}
