package app.translation;

import android.content.DialogInterface;

/** The cancel button of a confirmation: it only closes the confirmation. */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
