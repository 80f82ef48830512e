/*
 * Adapts a Kotlin function to an RxJava Consumer; kind changes no behaviour, since every branch
 * invokes the callback with the value unchanged.
 */
package app.accounts.authorization

import app.orders.OemOrderFragment
import io.reactivex.functions.Consumer

/**
 * Passes every accepted value on to [callback].
 */
class FunctionConsumer(val kind: Int, val callback: Function1<*, *>) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // The unchecked cast succeeds for any function, but a callback expecting another parameter
        // type throws ClassCastException when invoked.
        val callback = this.callback as (Any?) -> Any?
        when (this.kind) {
            0 -> {
                callback.invoke(value)
            }
            1 -> {
                val zeroCode = OemOrderFragment.ZERO_CODE
                callback.invoke(value)
            }
            2 -> {
                callback.invoke(value)
            }
            3 -> {
                callback.invoke(value)
            }
            else -> {
                callback.invoke(value)
            }
        }
    }
}
