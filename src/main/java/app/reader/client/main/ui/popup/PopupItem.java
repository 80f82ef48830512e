package app.reader.client.main.ui.popup;

import android.view.View;

import app.list2.MenuItem;

/**
 * A row of the older reader's actions popup: type 0 is an action, type 1 a section header; value
 * is shown after the title (a setting's state).
 */
public class PopupItem extends MenuItem {

    public interface Callback {
        void onClick(View v, PopupItem option, int position);
    }

    public static final int TYPE_HEADER = 1;

    public final int type;
    public String value;
    // Shown but marked as needing an upgrade: the feature is off for this account.
    public boolean locked;
    public final Callback callback;

    public PopupItem(int type, int icon, String title, String value, Callback callback) {
        super(0, icon, title, null, null);
        this.type = type;
        this.value = value;
        this.callback = callback;
        enabled = type != TYPE_HEADER;
    }

    public PopupItem(int type, int icon, String title, String value, boolean checkable, Callback callback) {
        this(type, icon, title, value, callback);
        this.checkable = checkable;
    }
}
