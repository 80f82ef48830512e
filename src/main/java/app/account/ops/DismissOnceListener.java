package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

/**
 * Dismisses the dialog on the first click only. state.value must already hold a Boolean, or the
 * unboxing throws.
 */
public final class DismissOnceListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager presenter;
    public final MutableRef state;

    public DismissOnceListener(AuthorizationManager presenter, MutableRef state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) state.value) {
            state.value = Boolean.TRUE;
            dialog.dismiss();
        }
    }
}
