package profiles;

import app.common.Resource;
import app.profile.UserProfileRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The error side of a profile load: the repository's subject gets a retryable error, so the
 * next request for the profile loads it again. kind is the call site's tag.
 */
public final class ProfileErrorConsumer implements Consumer<Throwable> {
    public final BehaviorSubject subject;
    public final UserProfileRepository repository;
    public final int kind;

    public ProfileErrorConsumer(BehaviorSubject subject, UserProfileRepository repository, int kind) {
        this.subject = subject;
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Throwable error) {
        timber.log.Timber.e(error);
        String message = error.getMessage();
        subject.onNext(new Resource.Error<>(message == null ? "" : message, true, null, false));
    }
}
