/*
 * Forwards each emitted value straight to the handler, whatever the index.
 */
package lanlerix

class SwitchedConsumer(
    private val index: Int,
    private val handler: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        handler(t)
    }
}
