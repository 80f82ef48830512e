package app.analytics;

public final class FilterPredicateA implements app.functions.Predicate {
    public final app.lambdas.Function1 function;

    public FilterPredicateA(FilterConditions.ItemCondition function) {
        this.function = function;
    }

    /**
     * Unboxes the function's result; a null result throws NullPointerException.
     */
    @Override
	public final boolean test(Object p0) {
        return (Boolean) function.invoke(p0);
    }
}
