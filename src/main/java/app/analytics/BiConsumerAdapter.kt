/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiConsumer by passing both arguments straight
 * through.
 */
package app.analytics

import io.reactivex.functions.BiConsumer

class BiConsumerAdapter(private val callback: (Any, Any) -> Unit) :
    BiConsumer<Any, Any> {

    override fun accept(t: Any, u: Any) {
        callback(t, u)
    }
}
