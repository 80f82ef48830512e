package app.api;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;
import sources.StreamSource;

/**
 * Casts the loader's result to StreamSource; any other type throws ClassCastException.
 */
public final class ProductMapper implements Function {
    public final Function1 function;

    public ProductMapper(final ObservableLoader function) {
        this.function = function;
    }

    @Override
    public final Object apply(final Object o) {
        return (StreamSource) this.function.invoke(o);
    }
}
