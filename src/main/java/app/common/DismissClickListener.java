package app.common;

import android.content.DialogInterface;

import app.settings.SettingsFlags;

/**
 * Both modes end by dismissing the dialog; only a nonzero mode touches SettingsFlags.value first.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        if (i2 == 0) {
            dialogInterface.dismiss();
        } else {
            // The flag is read before dismissing; its value is not used here.
            int flag = SettingsFlags.value;
            dialogInterface.dismiss();
        }
    }
}
