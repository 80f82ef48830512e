package app.catalog;

import java.util.List;

public final class ToListFunction implements app.functions.Function {
    public final app.lambdas.Function1 function;

    public ToListFunction(ListTransformation function) {
        this.function = function;
    }

    /**
     * The result is cast, so a non-List result throws ClassCastException.
     */
    @Override
	public final Object apply(Object p0) {
        return (List) function.invoke(p0);
    }
}
