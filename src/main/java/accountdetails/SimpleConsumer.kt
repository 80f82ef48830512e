/*
 * RxJava consumer that passes each value to the callback; both type branches behave the same.
 */
package accountdetails

/** Forwards every consumed value to [callback]. */
class SimpleConsumer(val type: Int, val callback: Function1<Any?, Any?>) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        when (type) {
            0 -> callback.invoke(o)
            else -> callback.invoke(o)
        }
    }
}
