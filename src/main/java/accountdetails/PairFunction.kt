/*
 * RxJava BiFunction that returns function applied to both inputs in their given order; the type
 * value does not change the result.
 */
package accountdetails

/** Combines two values with [function]. */
class PairFunction(val type: Int, val function: Function2<Any, Any, Any>) : io.reactivex.functions.BiFunction<Any, Any, Any> {

    override fun apply(first: Any, second: Any): Any {
        return when (type) {
            0 -> function.invoke(first, second)
            else -> function.invoke(first, second)
        }
    }
}
