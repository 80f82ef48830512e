package app.api;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;
import io.reactivex.SingleSource;

/**
 * Casts the loader's result to SingleSource; any other type throws ClassCastException.
 */
public final class TypedMapper implements Function {
    public final Function1 function;

    public TypedMapper(final SingleLoader function) {
        this.function = function;
    }

    @Override
    public final Object apply(final Object o) {
        return (SingleSource) this.function.invoke(o);
    }
}
