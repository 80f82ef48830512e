package app.billing

import fx.Function1
import fx.Function2
import kotlin.jvm.internal.Lambda
import vv.Predicate
import vv.c_2

/**
 * The same lambda backs both interfaces. Calling the arity the lambda does not have throws
 * ClassCastException.
 */
class FunctionPredicateAdapter(
    func: Lambda<*>
) : Predicate<Any>, c_2<Any, Any, Boolean> {

    val func: Function<*> = func

    override fun b(t: Any, u: Any): Boolean =
        (func as Function2<Any, Any, Boolean>).invoke(t, u)

    override fun test(t: Any): Boolean =
        (func as Function1<Any, Boolean>).invoke(t)
}
