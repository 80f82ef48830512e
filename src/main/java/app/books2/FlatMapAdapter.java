package app.books2;

import app.util.LambdaInvoker;

/**
 * A flatMap step: the wrapped function's result is the next source.
 */
public final class FlatMapAdapter implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 source;

    public FlatMapAdapter(kotlin.jvm.functions.Function1 source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        return (io.reactivex.SingleSource) LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
