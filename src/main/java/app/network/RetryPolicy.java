package app.network;

import org.reactivestreams.Publisher;

import app.homefeed2.RetryDelayFunction;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * The retryWhen handler of a request: each error waits delayMillis and retries, until maxRetries
 * attempts have been counted; then the error goes on. One instance serves one request, as it
 * counts that request's attempts.
 */
public final class RetryPolicy implements Function<Flowable<Throwable>, Publisher<?>> {
    public final int maxRetries;
    public final long delayMillis;
    public int attempts;

    public RetryPolicy(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(new RetryDelayFunction(1, this));
    }
}
