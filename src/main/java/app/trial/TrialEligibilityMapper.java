package app.trial;

import android.util.SparseArray;

import com.evsanor.pressreader.android.core.Service;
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
      // The tree has no source of the service's plan list yet, so no plan carries a promotion and
      // the consumer takes its error/unlimited path. A subscriber counts as unlimited.
      boolean unlimited = this.service != null && this.service.hasSubscription;
      return new Quadruple<>(new SparseArray<>(), response, new ArrayList<>(), unlimited);
   }
}
