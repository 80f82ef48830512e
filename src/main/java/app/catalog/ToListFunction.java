/*
 * Runs the wrapped Kotlin function on each value and casts the result to List. Any other non-null
 * result throws ClassCastException.
 */
package app.catalog;

import java.util.List;

public final class ToListFunction implements io.reactivex.functions.Function {
    public final kotlin.jvm.functions.Function1 function;

    public ToListFunction(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
	public final Object apply(Object p0) {
        return (List) function.invoke(p0);
    }
}
