/*
 * RxJava consumer that hands each value to the callback; all four branches of the type switch call
 * it in the same way.
 */
package accountdetails

/** Forwards every consumed value to [callback]. */
class MainConsumerDispatcher(val type: Int, val callback: Function1<Any?, Any?>) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (type) {
            0 -> callback.invoke(o)
            1 -> callback.invoke(o)
            2 -> callback.invoke(o)
            else -> callback.invoke(o)
        }
    }
}
