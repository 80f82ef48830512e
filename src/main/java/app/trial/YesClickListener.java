/*
 * Yes-button handler of the eligibility error dialog. It only dismisses the dialog, after which
 * ErrorDismissListener clears the presenter's subscriptions.
 */
package app.trial;

import android.content.DialogInterface;

public final class YesClickListener implements DialogInterface.OnClickListener {
   public final Object presenter;

   public YesClickListener(TrialPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ((TrialPresenter)this.presenter).getClass();
      dialog.dismiss();
   }
}
