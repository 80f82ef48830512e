/*
 * Adapts one Kotlin function to RxJava's BiFunction or Predicate. Each method casts the function
 * to its own arity, so a function of the wrong arity throws ClassCastException.
 */
package app.api

class FunctionAdapter2(
    private val function: kotlin.Function<*>
) : io.reactivex.functions.BiFunction<Any?, Any?, Any?>, io.reactivex.functions.Predicate<Any?> {
    override fun apply(t1: Any, t2: Any): Any {
        return (function as (Any?, Any?) -> Any?).invoke(t1, t2) as Any
    }

    override fun test(t: Any): Boolean {
        return (function as (Any?) -> Boolean).invoke(t)
    }
}
