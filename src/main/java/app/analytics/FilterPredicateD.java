/*
 * Wraps a Kotlin one-argument function as an RxJava predicate. test forwards each value and
 * unboxes the returned Boolean, so a null result throws NullPointerException.
 */
package app.analytics;

public final class FilterPredicateD implements io.reactivex.functions.Predicate {
    public final kotlin.jvm.functions.Function1 function;

    public FilterPredicateD(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
	public final boolean test(Object p0) {
        return (Boolean) function.invoke(p0);
    }
}
