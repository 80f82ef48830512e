package textview;

import android.content.DialogInterface;

/** "No" on the leave-the-app prompt for an external link: just closes the prompt. */
public final class CancelLinkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
