package app.common;

import app.util.LambdaInvoker;

/**
 * A map step over a Kotlin function: each element goes through it.
 */
public final class MapperFunction implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 source;

    public MapperFunction(kotlin.jvm.functions.Function1 source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object data) {
        return LambdaInvoker.invoke(source, "$tmp0", data, "p0", data);
    }
}
