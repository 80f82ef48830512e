package app.trial;

import android.content.DialogInterface;

/**
 * "No" on the dialog that offers to check the trial again. Kind 0 (the trial presenter) only
 * closes the dialog; its dismiss listener then drops the presenter's subscriptions.
 */
public final class NoClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   public NoClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
