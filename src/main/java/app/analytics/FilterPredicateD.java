package app.analytics;

public final class FilterPredicateD implements app.functions.Predicate {
    public final app.lambdas.Function1 function;

    public FilterPredicateD(FilterConditions.StateCondition function) {
        this.function = function;
    }

    /**
     * The Boolean result is unboxed, so a null result throws NullPointerException.
     */
    @Override
	public final boolean test(Object p0) {
        return (Boolean) function.invoke(p0);
    }
}
