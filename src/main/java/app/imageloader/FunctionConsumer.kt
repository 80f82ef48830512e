/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiConsumer, passing both accept arguments
 * straight through unchanged.
 */
package app.imageloader

import io.reactivex.functions.BiConsumer

class FunctionConsumer(function: (Any?, Any?) -> Unit) :
    BiConsumer<Any?, Any?> {
    val function: (Any?, Any?) -> Unit

    init {
        this.function = function
    }

    override fun accept(t1: Any?, t2: Any?) {
        function.invoke(t1, t2)
    }
}
