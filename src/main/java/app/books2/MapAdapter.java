package app.books2;

import app.util.LambdaInvoker;

/**
 * Passes each element to the wrapped function and returns its result; the mode only tells the
 * call sites apart.
 */
public final class MapAdapter implements io.reactivex.functions.Function<Object, Object> {
    private final int mode;
    private final kotlin.jvm.functions.Function1 source;

    public MapAdapter(int mode, kotlin.jvm.functions.Function1 source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        return LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
