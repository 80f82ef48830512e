package app.client.shared.base.core.requests;

import app.di2.AppContainer;
import app.shared.common.base.trial.TrialService;

import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The store page's trial check: the current account's trial eligibility, as the store's trial
 * service asks the server for it (not eligible without an account or on any error), off the main
 * thread.
 */
public final class CatalogRequest {

    public Single<TrialEligibilityResponse> load() {
        TrialService trials = (TrialService) AppContainer.instance.trialProvider;
        return trials.checkEligibility().subscribeOn(Schedulers.io());
    }
}
