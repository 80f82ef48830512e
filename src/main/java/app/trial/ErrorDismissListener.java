/*
 * Disposes all of the presenter's subscriptions whenever the eligibility error dialog closes,
 * whatever closed it.
 */
package app.trial;

import android.content.DialogInterface;

public final class ErrorDismissListener implements DialogInterface.OnDismissListener {
   public final TrialPresenter presenter;

   public ErrorDismissListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.presenter.clearSubscriptions();
   }
}
