package accountdetails

/** Forwards every consumed value to [callback]. */
class ConsumerForwarder(val type: Int, val callback: fx.l_2<Any?, Any?>) : vv.e_2<Any?> {

    /**
     * type is never read here. Every value, null included, reaches callback.
     */
    override fun accept(o: Any?) {
        callback.invoke(o)
    }
}
