package app.catalog.hub

import vv.e_2

/**
 * Lets a plain Kotlin function be passed where e_2<Any?> is required.
 */
class FunctionConsumer(private val function: (Any?) -> Unit) : e_2<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
