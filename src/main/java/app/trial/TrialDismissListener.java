/*
 * When the unlimited dialog closes by any route, it disposes every subscription the presenter
 * holds, including its event-bus listeners.
 */
package app.trial;

import android.content.DialogInterface;

public final class TrialDismissListener implements DialogInterface.OnDismissListener {
   public final TrialPresenter presenter;

   public TrialDismissListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.presenter.clearSubscriptions();
   }
}
