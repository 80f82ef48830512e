package app.trial;

import android.text.TextUtils;
import android.util.SparseArray;

import app.purchase2.BundlePurchase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.registration.PromoCampaign;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;

import java.util.ArrayList;

import io.reactivex.functions.Function;

import tuples.Quadruple;

/**
 * Turns the eligibility answer (JSON) into the Quadruple EligibilityConsumer reads:
 * (SparseArray, TrialEligibilityResponse, List of Subscription, Boolean unlimited).
 */
public final class TrialEligibilityMapper implements Function<Object, Object> {
   public final TrialPresenter presenter;
   public final Service service;

   public TrialEligibilityMapper(TrialPresenter presenter, Service service) {
      this.presenter = presenter;
      this.service = service;
   }

   @Override
   public final Object apply(Object json) {
      // The shared mapper parses the answer and stores it on the service.
      TrialEligibilityResponse response = (TrialEligibilityResponse) new app.api.TrialEligibilityMapper(this.service).invoke(json);
      // The service's plans are its subscription products; with a promo code from the answer
      // each carries the trial the code starts. A subscriber counts as unlimited.
      ArrayList<Subscription> plans = new ArrayList<>();
      for (Bundle product : BundlePurchase.products(this.service)) {
         if (product.isSubscription) {
            Subscription plan = new Subscription();
            plan.id = product.productId;
            plan.title = product.productName;
            plan.price = product.price;
            if (response.eligible && !TextUtils.isEmpty(response.promoCode) && response.duration > 0) {
               plan.promoCampaign = new PromoCampaign();
               plan.promoCampaign.duration = response.duration;
            }
            plans.add(plan);
         }
      }
      boolean unlimited = this.service != null && this.service.hasSubscription;
      return new Quadruple<>(new SparseArray<>(), response, plans, unlimited);
   }
}
