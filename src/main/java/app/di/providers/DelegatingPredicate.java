/*
 * Adapts a Kotlin one-argument function to an Rx Predicate. It invokes the function through
 * InvocationHelper.invokeChecked and unboxes the result, so the function must return a non-null
 * Boolean.
 */
package app.di.providers;

import u9.InvocationHelper;

public final class DelegatingPredicate implements io.reactivex.functions.Predicate {
    public final kotlin.jvm.functions.Function1 delegate;

    public DelegatingPredicate(kotlin.jvm.functions.Function1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean test(Object valueParameter) {
        return (Boolean) InvocationHelper.invokeChecked(delegate, "$tmp0", valueParameter, "p0", valueParameter);
    }
}
