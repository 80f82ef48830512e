/*
 * Turns a list of ActionItem into rows for a popup list, each row a TextView built in code. A row
 * shows the title, with the subtitle on a second line if there is one, in bold for headers. It has
 * the item's icon on the left and a checkbox drawable on the right when the item is checked.
 * Header rows and disabled items report themselves as not enabled, so they cannot be tapped.
 */
package app.core.base.common.menu.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The rows of an ActionDialog: titles in bold, actions with their icon, the checked one marked. */
public class ActionListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept exactly as passed in. Positions index straight into this list.
     */
    private final List<ActionItem> items;

    public ActionListAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows and rows whose enabled flag is off both return false.
        return !items.get(position).isHeader() && items.get(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionItem item = items.get(position);
        // A recycled row is reused only if it is a TextView. Every attribute is set again below,
        // so nothing left over from its previous item carries through.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(item.subtitle == null ? item.title : item.title + "\n" + item.subtitle);
        view.setEnabled(item.enabled);
        view.setTypeface(null, item.isHeader() ? Typeface.BOLD : Typeface.NORMAL);
        // Passing 0 means no drawable, so an item with iconRes 0 shows no icon and an unchecked
        // item shows nothing on the right.
        view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0,
                item.checked ? android.R.drawable.checkbox_on_background : 0, 0);
        view.setCompoundDrawablePadding(padding);
        view.setActivated(item.checked);
        return view;
    }
}
