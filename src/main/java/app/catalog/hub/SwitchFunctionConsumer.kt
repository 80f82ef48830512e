/*
 * Rx Consumer that calls the wrapped function with each value; index 0 and any other index make
 * the same call.
 */
package app.catalog.hub

import io.reactivex.functions.Consumer

internal class SwitchFunctionConsumer(
    private val index: Int,
    private val action: Function1<Any?, Unit>,
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (index) {
            0 -> action(t)
            else -> action(t)
        }
    }
}
