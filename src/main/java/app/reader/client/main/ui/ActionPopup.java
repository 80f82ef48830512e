package app.reader.client.main.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

import app.reader.client.main.ui.popup.OptionsPopupListener;

/** The older reader's actions popup: the tools list dropped down from the toolbar's actions item. */
public class ActionPopup extends ListPopupWindow {

    // The view the popup drops down from.
    public View anchor;

    public ActionPopup(Context context) {
        super(context);
    }

    public static ActionPopup create(Context context) {
        return new ActionPopup(context);
    }

    /** The rows and what a tap on each does. */
    public void setListener(OptionsPopupListener listener) {
        setAdapter(listener);
    }

    @Override
    public void show() {
        if (anchor != null) {
            setAnchorView(anchor);
        }
        setModal(true);
        super.show();
    }
}
