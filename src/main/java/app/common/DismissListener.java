/*
 * Click listener that just dismisses the dialog. Both switch branches do the same thing, so kind
 * does not change the behaviour.
 */
package app.common;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
