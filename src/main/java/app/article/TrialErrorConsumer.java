package app.article;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Error end of a trial request (kind 2: a trial eligibility check of TrialPresenter). The user has
 * already been told by the stream's own error step, so the error is only logged; the presenter
 * keeps listening for account and session changes to check again.
 */
public final class TrialErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final Object target;

    public TrialErrorConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Throwable error) {
        Timber.tag("Trial" + kind);
        Timber.e(error);
    }
}
