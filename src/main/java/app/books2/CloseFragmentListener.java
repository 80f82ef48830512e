/*
 * Click listener that dismisses the dialog and then asks the app's navigation controller to go
 * back from the stored RouterFragment, passing no result.
 */
package app.books2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.di2.AppContainer;

public final class CloseFragmentListener implements DialogInterface.OnClickListener {
   private final RouterFragment fragment;

   public CloseFragmentListener(RouterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      AppContainer.getInstance().getNavigationController().navigateBack(this.fragment, null);
   }
}
