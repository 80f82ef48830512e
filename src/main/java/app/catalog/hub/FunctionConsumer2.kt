/*
 * Adapts a one-argument Kotlin function to an Rx Consumer that forwards each value to it.
 */
package app.catalog.hub

import io.reactivex.functions.Consumer

internal class FunctionConsumer2(
    private val action: Function1<Any?, Unit>,
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        action(t)
    }
}
