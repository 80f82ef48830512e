/*
 * Chooses its job by kind. Kind 0 applies a Kotlin function and casts the result to List; any
 * other kind decides, for each error, whether a RetryPolicy waits and retries or gives up.
 */
package app.homefeed2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.network.RetryPolicy;

public final class RetryDelayFunction implements io.reactivex.functions.Function {
    public final int kind;
    public final Object target;

    public RetryDelayFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return (List) ((kotlin.jvm.functions.Function1) target).invoke(obj);
            default: {
                RetryPolicy retryPolicy = (RetryPolicy) target;
                Throwable throwable = (Throwable) obj;
                io.reactivex.Flowable<Long> result;
                // attempts is raised before the comparison and lives on the policy. With
                // maxRetries 3, the first and second errors each wait delayMillis and the third is
                // passed on, so there are at most two retries. Nothing here resets the count.
                if (++retryPolicy.attempts < retryPolicy.maxRetries) {
                    // wait before the next attempt
                    long delay = retryPolicy.delayMillis;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(timeUnit, "unit is null");
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    // A negative delay is clamped to zero.
                    result = new io.reactivex.internal.operators.flowable.FlowableTimer(Math.max(0L, delay), timeUnit, scheduler);
                } else {
                    // retries used up: pass the error on
                    io.reactivex.internal.functions.ObjectHelper.requireNonNull(throwable, "throwable is null");
                    java.util.concurrent.Callable supplier = io.reactivex.internal.functions.Functions.justCallable(throwable);
                    result = new io.reactivex.internal.operators.flowable.FlowableError<>(supplier);
                }
                return result;
            }
        }
    }
}
