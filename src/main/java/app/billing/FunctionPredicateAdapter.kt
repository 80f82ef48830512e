/*
 * Lets one Kotlin lambda act as either an RxJava Predicate or a BiFunction.
 */
package app.billing

import kotlin.Function1
import kotlin.Function2
import kotlin.jvm.internal.Lambda
import io.reactivex.functions.Predicate
import io.reactivex.functions.BiFunction

/**
 * The lambda's arity decides which method works. test needs a one-argument lambda and apply needs
 * a two-argument one, and the other method's cast throws.
 */
class FunctionPredicateAdapter(
    func: Lambda<*>
) : Predicate<Any>, BiFunction<Any, Any, Boolean> {

    val func: Function<*> = func

    override fun apply(t: Any, u: Any): Boolean =
        (func as Function2<Any, Any, Boolean>).invoke(t, u)

    override fun test(t: Any): Boolean =
        (func as Function1<Any, Boolean>).invoke(t)
}
