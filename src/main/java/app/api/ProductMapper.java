package app.api;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

/**
 * Casts the loader's result to ObservableSource; any other type throws ClassCastException.
 */
public final class ProductMapper implements Function {
    public final Function1 function;

    public ProductMapper(final ObservableLoader function) {
        this.function = function;
    }

    @Override
    public final Object apply(final Object o) {
        return (ObservableSource) this.function.invoke(o);
    }
}
