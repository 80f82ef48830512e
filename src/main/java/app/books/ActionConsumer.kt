/*
 * Passes each accepted value to the action; every type value takes the same path.
 */
package app.books

import io.reactivex.rxjava3.functions.Consumer

class ActionConsumer(
    private val type: Int,
    private val action: (Any?) -> Unit
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (type) {
            0 -> action(t)
            1 -> action(t)
            else -> action(t)
        }
    }
}
