/*
 * A modal list popup whose rows are PopupMenuItem entries. A tap on an item with a listener calls
 * it and leaves closing the menu to that listener; an item without one closes the menu.
 */
package app.shared.android.core.widget;

import android.content.Context;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import app.reader.client.core.ui.MenuHost;
import app.shared.android.core.widget.menu.PopupMenuItem;

/**
 * A screen's popup menu; a tap runs the item's own listener (an item without one only closes it).
 */
public class ActionPopupMenu extends ListPopupWindow implements MenuHost {

    public ActionPopupMenu(Context context) {
        super(context);
        setModal(true);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                PopupMenuItem item = (PopupMenuItem) parent.getItemAtPosition(position);
                if (item.listener != null) {
                    item.listener.onClick(view, item, position);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static ActionPopupMenu create(Context context) {
        ActionPopupMenu menu = new ActionPopupMenu(context);
        // 240 dp in pixels: at density 2 the menu is 480 px wide, and the cast drops any fraction.
        menu.setContentWidth((int) (context.getResources().getDisplayMetrics().density * 240));
        return menu;
    }
}
