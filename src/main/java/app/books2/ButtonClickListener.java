/*
 * Dialog click listener holding an int mode; onClick dismisses the dialog whichever mode or button
 * it gets, so it only ever closes the dialog.
 */
package app.books2;

import android.content.DialogInterface;


public final class ButtonClickListener implements DialogInterface.OnClickListener {
   private final int mode;

   public ButtonClickListener(int mode) {
      this.mode = mode;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (mode) {
         case 0:
            dialog.dismiss();
            return;
         default: {
            dialog.dismiss();
            return;
         }
      }
   }
}
