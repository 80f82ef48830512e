/*
 * Forwards each emitted value straight to the handler, ignoring the index.
 */
package lanlerix

class IndexedConsumer(
    private val index: Int,
    private val handler: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        handler(t)
    }
}
