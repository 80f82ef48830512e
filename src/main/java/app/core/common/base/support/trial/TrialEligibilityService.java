package app.core.common.base.support.trial;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;

import app.api.TrialEligibilityRepository;
import app.di2.AppContainer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/** Asks the server whether the current account may start a trial (the store's trial links). */
public class TrialEligibilityService {

    /**
     * The answer is kept on the service, as the hub's trial banner reads it. Without a current
     * service the answer is "not eligible".
     */
    public Single<TrialEligibilityResponse> check() {
        Service service = AppContainer.instance.getServiceManager().getCurrentService();
        if (service == null) {
            return Single.just(new TrialEligibilityResponse());
        }
        return TrialEligibilityRepository.fetchTrialEligibility(service)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(response -> service.trialEligibility = response);
    }
}
