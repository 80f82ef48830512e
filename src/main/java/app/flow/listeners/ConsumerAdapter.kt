/*
 * Lets a Kotlin function serve as an RxJava Consumer, passing each accepted value, null included,
 * straight to it.
 */
package app.flow.listeners

import io.reactivex.functions.Consumer

class ConsumerAdapter(
    private val function: (Any?) -> Unit,
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
