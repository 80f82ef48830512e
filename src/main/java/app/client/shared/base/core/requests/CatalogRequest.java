package app.client.shared.base.core.requests;

import app.api.TrialEligibilityRepository;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import session.CurrentSession;

/**
 * The store's trial check: the current account's trial eligibility from the server. Without an
 * account (or on any error) the answer is the empty response, which is not eligible.
 */
public final class CatalogRequest {

    public Single<TrialEligibilityResponse> load() {
        Service service = CurrentSession.get();
        if (service == null) {
            return Single.just(new TrialEligibilityResponse());
        }
        return TrialEligibilityRepository.fetchTrialEligibility(service).subscribeOn(Schedulers.io());
    }
}
