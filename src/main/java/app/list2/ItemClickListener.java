/*
 * Click handler that reports a fixed list position to the item's selection listener; that listener
 * must be set, or onClick throws a NullPointerException.
 */
package app.list2;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ListItem item;
    public final int position;

    public ItemClickListener(ListItem item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        item.selectionListener.onItemSelected(position);
    }
}
