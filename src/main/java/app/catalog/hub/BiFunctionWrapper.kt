/*
 * Adapts a two-argument Kotlin function to RxJava's BiFunction, casting each result to Pair, so
 * any other result throws.
 */
package app.catalog.hub

class BiFunctionWrapper(
    val `function`: Function2<Any, Any, Any>
) : io.reactivex.functions.BiFunction<Any, Any, Any> {
    override fun apply(first: Any, second: Any): Any {
        return `function`.invoke(first, second) as Pair<*, *>
    }
}
