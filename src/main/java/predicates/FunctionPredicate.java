/*
 * Adapts a Kotlin one-argument function into an RxJava Predicate. test routes each value through
 * InvocationHelper.invoke and unboxes the Boolean it returns.
 */
package predicates;

import kotlin.jvm.functions.Function1;

import u9.InvocationHelper;

import io.reactivex.functions.Predicate;

public final class FunctionPredicate implements Predicate {
    public final Function1 function;

    public FunctionPredicate(Function1 args) {
        this.function = args;
    }

    @Override
    public final boolean test(Object obj) {
        return ((Boolean) InvocationHelper.invoke(this.function, "$tmp0", obj, "p0", obj)).booleanValue();
    }
}
