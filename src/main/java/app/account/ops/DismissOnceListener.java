package app.account.ops;

import android.content.DialogInterface;

import app.common.c0_2;

/**
 * Dismisses the dialog on the first click only. state.a must already hold a Boolean, or the
 * unboxing throws.
 */
public final class DismissOnceListener implements DialogInterface.OnClickListener {
    public final AuthorizationManager presenter;
    public final c0_2 state;

    public DismissOnceListener(AuthorizationManager presenter, c0_2 state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) state.a) {
            state.a = Boolean.TRUE;
            dialog.dismiss();
        }
    }
}
