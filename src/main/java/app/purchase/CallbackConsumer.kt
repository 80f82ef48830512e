package app.purchase

/**
 * Adapts a plain (Any?) -> Unit lambda to the io.reactivex.functions.Consumer interface.
 */
class CallbackConsumer(
    private val type: Int,
    private val callback: (Any?) -> Unit,
) : io.reactivex.functions.Consumer<Any> {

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
