package profiles;

import com.evsanor.pressreader.android.core.Service;

import api.AccountRequests;
import app.common.Resource;
import app.common.SubscriptionState;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The account's subscription status on a service, asked of the server's profile. Each load()
 * answers with a fresh subject that goes Loading, then Success or a retryable Error.
 */
public final class SubscriptionStatusLoader {
    public BehaviorSubject<Resource<SubscriptionState>> load(Service service) {
        final BehaviorSubject<Resource<SubscriptionState>> subject = BehaviorSubject.createDefault(new Resource.Loading<>());
        AccountRequests.getProfile(service)
                .subscribeOn(Schedulers.io())
                .subscribe(state -> subject.onNext(new Resource.Success<>(state, false)),
                        error -> {
                            timber.log.Timber.e(error);
                            String message = error.getMessage();
                            subject.onNext(new Resource.Error<>(message == null ? "" : message, true, null, false));
                        });
        return subject;
    }
}
