/*
 * Backs a popup menu's list with PopupMenuItem rows, each drawn as a single TextView holding the
 * icon and the text.
 */
package app.shared.android.core.widget.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a popup menu: the icon at the start, then the title (and the second line, if any).
 */
public class PopupMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<PopupMenuItem> items;

    public PopupMenuAdapter(Context context, List<PopupMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopupMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id rather than its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView, otherwise makes a new one. Every
        // property is set again below, so nothing carries over from the row's last item.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PopupMenuItem item = items.get(position);
        // 12 dp in pixels, used for all four paddings and the gap between icon and text; at
        // density 2 that is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        // An icon of 0 sets no drawable at the start.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // A null or empty subtitle shows the title alone. Otherwise title Home and subtitle Saved
        // show as two lines, Home then Saved.
        row.setText(TextUtils.isEmpty(item.subtitle) ? item.title : item.title + "\n" + item.subtitle);
        return row;
    }
}
