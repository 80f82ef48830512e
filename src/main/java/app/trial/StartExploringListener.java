/*
 * Button handler of the unlimited dialog that only dismisses it. Clearing the presenter's
 * subscriptions is left to that dialog's dismiss listener.
 */
package app.trial;

import android.content.DialogInterface;

public final class StartExploringListener implements DialogInterface.OnClickListener {
   public final TrialPresenter presenter;

   public StartExploringListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.presenter.getClass();
      dialog.dismiss();
   }
}
