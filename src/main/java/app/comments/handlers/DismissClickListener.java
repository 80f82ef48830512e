/*
 * Closes the dialog whatever button was pressed; which is ignored.
 */
package app.comments.handlers;

import android.content.DialogInterface;

public final class DismissClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
