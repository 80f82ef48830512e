/*
 * Adapts a one-argument Kotlin lambda to an RxJava Consumer, passing each item to it.
 */
package app.analytics

import io.reactivex.functions.Consumer

class FunctionConsumer(private val onAccept: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = onAccept(t)
}
