package app.analytics

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to Consumer.
 */
class MultiCallbackConsumer<T>(val kind: Int, val function: (T) -> Unit) : Consumer<T> {
    // Every kind forwards the value to the wrapped function.
    override fun accept(t: T) {
        when (kind) {
            0 -> function(t)
            1 -> function(t)
            else -> function(t)
        }
    }
}
