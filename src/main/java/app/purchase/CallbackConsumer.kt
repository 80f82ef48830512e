package app.purchase

/**
 * Adapts a plain (Any?) -> Unit lambda to the vv.e_2 interface.
 */
class CallbackConsumer(
    private val type: Int,
    private val callback: (Any?) -> Unit,
) : vv.e_2<Any> {

    // Every type forwards the value to the wrapped callback
    override fun accept(result: Any?) {

        when (type) {
            0 -> callback.invoke(result)

            1 -> callback.invoke(result)
            2 -> callback.invoke(result)

            else -> callback.invoke(result)
        }

    }
}
