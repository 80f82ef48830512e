/*
 * Positive-button handler of the trial confirmation dialog: it closes the dialog and starts
 * activation of the chosen plan.
 */
package app.trial;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.registration.Subscription;

public final class ConfirmOkListener implements DialogInterface.OnClickListener {
   public final TrialPresenter presenter;
   public final TrialEligibilityResponse response;
   public final Subscription subscription;

   public ConfirmOkListener(TrialPresenter presenter, Subscription subscription, TrialEligibilityResponse response) {
      this.presenter = presenter;
      this.response = response;
      this.subscription = subscription;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.presenter.getClass();
      dialog.dismiss();
      // The promo code is read when the button is pressed, from the response captured when the
      // dialog was built.
      String promoCode = this.response.promoCode;
      this.presenter.activateTrial(this.subscription, promoCode);
   }
}
