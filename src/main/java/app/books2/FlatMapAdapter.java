/*
 * Adapts a Kotlin one-argument function into an RxJava flatMap step. Each element goes to the
 * function, and the SingleSource it returns becomes the source that flatMap subscribes to next.
 */
package app.books2;

import app.util.LambdaInvoker;

/**
 * A flatMap step: the wrapped function's result is the next source.
 */
public final class FlatMapAdapter implements io.reactivex.functions.Function<Object, io.reactivex.SingleSource<Object>> {
    private final kotlin.jvm.functions.Function1 source;

    public FlatMapAdapter(kotlin.jvm.functions.Function1 source) {
        this.source = source;
    }

    @Override
    public final io.reactivex.SingleSource<Object> apply(Object data) {
        // A result that is not a SingleSource fails this cast with a ClassCastException.
        return (io.reactivex.SingleSource<Object>) LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
