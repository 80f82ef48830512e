package app.core.base.common.menu.items;

import android.view.View;

/**
 * A row of a store menu: a section title (type 1, no icon, no listener) or an action with its icon,
 * checked when it is the current choice.
 */
public class ActionItem {

    public interface OnClickListener {
        void onClick(View v, ActionItem item, int position);
    }

    public final int type;
    public final int iconRes;
    public final String title;
    public String subtitle;
    // Off: the item shows greyed and takes no tap.
    public boolean enabled = true;
    // The row's own layout (0: the list's plain row).
    public int layout;
    public final boolean checked;
    public final OnClickListener listener;

    public ActionItem(int type, int iconRes, String title, String subtitle, OnClickListener listener) {
        this(type, iconRes, title, subtitle, false, listener);
    }

    public ActionItem(int type, int iconRes, String title, String subtitle, boolean checked, OnClickListener listener) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.listener = listener;
    }

    public boolean isHeader() {
        return type == 1;
    }
}
