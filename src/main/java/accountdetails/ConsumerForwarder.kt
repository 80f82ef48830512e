package accountdetails

/** Forwards every consumed value to [callback]. */
class ConsumerForwarder(val type: Int, val callback: Function1<Any?, Any?>) : io.reactivex.functions.Consumer<Any?> {

    /**
     * type is never read here. Every value, null included, reaches callback.
     */
    override fun accept(o: Any?) {
        callback.invoke(o)
    }
}
