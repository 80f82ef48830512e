package textview;

import android.content.DialogInterface;

/** The progress shown while the page loads was cancelled: a later wait makes a new one. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final TextViewDialog dialog;

    public CancelListener(TextViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface progress) {
        dialog.progressDialog = null;
    }
}
