/*
 * Alert dialog usable wherever one is expected, whose show call does nothing.
 */
package app.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class SilentDialog extends AlertDialog {
    public SilentDialog(Context context, int theme) {
        super(context, theme);
    }

    // Never displays anything.
    @Override
    public void show() {
    }
}
