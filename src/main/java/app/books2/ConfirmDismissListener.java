/*
 * Click listener that dismisses the dialog and, when it was given a fragment, navigates back from
 * that RouterFragment through the app's navigation controller.
 */
package app.books2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.di2.AppContainer;

public final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    private final RouterFragment fragment;

    public ConfirmDismissListener(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        RouterFragment fragment = this.fragment;
        // A null fragment only closes the dialog; no navigation is attempted.
        if (fragment != null) {
            AppContainer.getInstance().getNavigationController().navigateBack(fragment, null);
        }
    }
}
