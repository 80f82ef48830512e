package app.api

import io.reactivex.functions.Function

/**
 * An Rx map step around a Kotlin function. Every kind applies the function to the value; the
 * kind only names the call site.
 */
internal class MapFunctionAdapter(
    private val kind: Int,
    private val function: (Nothing) -> Any
) : Function<Any?, Any?> {
    override fun apply(value: Any): Any {
        @Suppress("UNCHECKED_CAST")
        return (function as (Any?) -> Any).invoke(value)
    }
}
