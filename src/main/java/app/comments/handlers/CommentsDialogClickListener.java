/*
 * Dismisses the dialog on any button press; type is stored but does not change what a click does.
 */
package app.comments.handlers;

import android.content.DialogInterface;

public final class CommentsDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public CommentsDialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every variant only closes the dialog.
        dialog.dismiss();
    }
}
