package app.dialogs;

import android.app.Dialog;

/** A view or screen that owns a shown dialog, so a click handler can dismiss it. */
public interface DialogHolder {
    Dialog getDialog();
}
