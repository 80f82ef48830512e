/*
 * Reacts to a dialog being cancelled in one of two ways chosen by type: 0 treats target as a
 * comments thread view and clears its activeDialog, while any other value treats target as a
 * CancellableDialog and forwards to its cancel listener when one is set.
 */
package app.comments.handlers;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import dialogs.CancellableDialog;

public final class CommentsCancelListener implements DialogInterface.OnCancelListener {

    public final int type;
    /**
     * Cast only at cancel time, so a target that does not match its type fails there with
     * ClassCastException.
     */
    public final KeyEvent.Callback target;

    public CommentsCancelListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                ((BaseCommentsThreadView) target).activeDialog = null;
                break;
            default:
                CancellableDialog.OnCancelListener callback = ((CancellableDialog) target).cancelListener;

                if (callback != null) {
                    callback.onCancel();
                }
                break;
        }
    }
}
