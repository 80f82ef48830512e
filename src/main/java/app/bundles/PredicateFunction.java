/*
 * Lets a BundleFilterFunction act as an RxJava Predicate. test passes the value to
 * InvocationHelper.invokeChecked and unboxes the result, so a null result would throw
 * NullPointerException.
 */
package app.bundles;

import io.reactivex.functions.Predicate;

import u9.InvocationHelper;

import kotlin.jvm.functions.Function1;

public final class PredicateFunction implements Predicate {

    public final Function1 function;

    public PredicateFunction(BundleFilterFunction function) {
        this.function = function;
    }

    @Override
    public final boolean test(Object p0) {
        return (Boolean) InvocationHelper.invokeChecked(this.function, "$tmp0", p0, "p0", p0);
    }

}
