/*
 * Mutable record for one list row: text, icon and string resource ids, check state, flags,
 * callbacks and an optional ActionBinder, filled through one of four constructors or directly.
 */
package app.list2;

import android.view.View;

public class ListItem {

    public int groupId;
    public int itemId;
    public String title;
    public String label;
    public String subtitle;

    public int iconRes;
    public int titleRes;

    public boolean checkable = false;
    public int checkedState;

    public OnItemViewClickListener clickHandler;
    public OnItemSelectedListener selectionListener;

    public boolean enabled = true;
    public boolean selected = false;
    public Object tag;
    public ActionBinder binder;

    /**
     * Delegates with groupId 0, then sets checkable, which the five-argument constructor leaves at
     * its false default.
     */
    public ListItem(int itemId, String title, String subtitle, boolean checkable, OnItemSelectedListener listener) {
        this(0, itemId, title, subtitle, listener);

        this.checkable = checkable;
    }

    /**
     * Leaves selectionListener null, so an ItemClickListener on such an item needs one assigned
     * first.
     */
    public ListItem(int itemId, String title, ActionBinder binder) {
        this.groupId = 0;
        this.itemId = itemId;
        this.title = title;
        this.binder = binder;
    }

    public ListItem() {
    }

    public ListItem(int groupId, int itemId, String title, String subtitle, OnItemSelectedListener selectionListener) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.title = title;
        this.subtitle = subtitle;
        this.selectionListener = selectionListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface OnItemViewClickListener {
        void onViewClicked(View view);
    }
}
