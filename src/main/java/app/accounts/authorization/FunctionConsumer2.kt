/*
 * Passes every accepted value unchanged to callback, because all three kind branches do the same.
 */
package app.accounts.authorization

class FunctionConsumer2(
    private val kind: Int,
    private val callback: (Any) -> Unit
) : io.reactivex.functions.Consumer<Any> {
    override fun accept(t: Any) = when (kind) {
        0 -> callback(t)
        1 -> callback(t)
        else -> callback(t)
    }
}
