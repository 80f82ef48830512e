/*
 * When a dialog is cancelled without a button, for example by back press, it disposes all of the
 * presenter's subscriptions.
 */
package app.trial;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
   public final TrialPresenter presenter;

   public DialogCancelListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.presenter.clearSubscriptions();
   }
}
