/*
 * On any dismissal of its dialog it disposes every subscription the presenter holds, which also
 * ends requests still in flight.
 */
package app.trial;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final TrialPresenter presenter;

   public DialogDismissListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.presenter.clearSubscriptions();
   }
}
