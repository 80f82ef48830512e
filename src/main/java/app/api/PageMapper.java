package app.api;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

/**
 * Casts the function's result to ObservableSource; any other type throws ClassCastException.
 */
public final class PageMapper implements Function{
    public final Function1 function;

    public PageMapper(final ListFlattener function1) {
        this.function = function1;
    }

    @Override
    public final Object apply(final Object o) {
        return (ObservableSource) this.function.invoke(o);
    }
}
