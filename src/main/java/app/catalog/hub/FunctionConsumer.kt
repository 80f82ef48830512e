package app.catalog.hub

import io.reactivex.functions.Consumer

/**
 * Lets a plain Kotlin function be passed where Consumer<Any?> is required.
 */
class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
