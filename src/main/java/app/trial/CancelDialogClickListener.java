/*
 * Negative-button handler of the trial confirmation dialog: it disposes all of the presenter's
 * pending subscriptions, then closes the dialog.
 */
package app.trial;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
   public final TrialPresenter presenter;

   public CancelDialogClickListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.presenter.clearSubscriptions();
      dialog.dismiss();
   }
}
