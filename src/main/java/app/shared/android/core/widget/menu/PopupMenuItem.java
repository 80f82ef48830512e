package app.shared.android.core.widget.menu;

import android.view.View;

/**
 * One entry of a popup menu: id, icon (0 for none), title, an optional second line and what a tap
 * does (null: a tap only closes the menu).
 */
public class PopupMenuItem {

    public interface OnClickListener {
        void onClick(View view, PopupMenuItem item, int position);
    }

    public final int id;
    public final int icon;
    public final String title;
    public final String subtitle;
    public final OnClickListener listener;

    public PopupMenuItem(int id, int icon, String title, String subtitle, OnClickListener listener) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return title;
    }
}
