package app.core.base.common.menu;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

import app.core.base.common.menu.items.ActionItem;
import app.core.base.common.menu.items.ActionListAdapter;

/**
 * A store menu shown as a drop-down under its anchor (the toolbar's more button); a tap on an
 * action runs the action's listener, which dismisses the menu itself.
 */
public class ActionDialog {

    public View anchorView;

    private final ListPopupWindow popup;
    private ActionListAdapter adapter;

    protected ActionDialog(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            ActionItem item = adapter.getItem(position);
            if (item.listener != null) {
                item.listener.onClick(view, item, position);
            }
        });
    }

    public static ActionDialog create(Context context) {
        return new ActionDialog(context);
    }

    public void setAdapter(ActionListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void show() {
        popup.setAnchorView(anchorView);
        popup.setContentWidth(Math.round(240 * anchorView.getResources().getDisplayMetrics().density));
        popup.show();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
