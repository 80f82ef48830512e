/*
 * Wraps the base menu adapter's row views: a row keeps the base adapter's text unless its item has
 * a value, and a tap goes to that item's callback with the row's position.
 */
package app.reader.client.main.ui.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.list2.MenuItemsAdapter;

/** Shows the popup's rows (a setting's value after its title) and hands a tap to the row's callback. */
public class OptionsPopupListener extends MenuItemsAdapter {

    public final Activity activity;
    public final List<PopupItem> options;

    public OptionsPopupListener(Activity activity, List<PopupItem> options) {
        super(activity, options);
        this.activity = activity;
        this.options = options;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final PopupItem item = options.get(position);
        // An empty or null value keeps the base text; title Text size with value Large shows Text
        // size · Large.
        if (!TextUtils.isEmpty(item.value)) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.title + " \u00b7 " + item.value);
        }
        // Headers are disabled, so they and rows without a callback get null, which also clears
        // any listener left on a recycled view.
        view.setOnClickListener(item.enabled && item.callback != null
                ? v -> item.callback.onClick(v, item, position)
                : null);
        return view;
    }
}
