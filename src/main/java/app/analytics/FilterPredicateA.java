/*
 * Adapts a Kotlin one-argument function into an RxJava predicate. test passes each value to the
 * function and unboxes the Boolean it returns, so a null result throws NullPointerException.
 */
package app.analytics;

public final class FilterPredicateA implements io.reactivex.functions.Predicate {
    public final kotlin.jvm.functions.Function1 function;

    public FilterPredicateA(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
	public final boolean test(Object p0) {
        return (Boolean) function.invoke(p0);
    }
}
