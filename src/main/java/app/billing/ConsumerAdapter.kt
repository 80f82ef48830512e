/*
 * Wraps a Kotlin one-argument function as an RxJava Consumer. Every kind invokes func with the
 * item and drops its return value.
 */
package app.billing

import kotlin.Function1
import io.reactivex.functions.Consumer

class ConsumerAdapter(
    val kind: Int,
    val func: Function1<Any, Any>
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> func.invoke(t)
            1 -> func.invoke(t)
            2 -> func.invoke(t)
            else -> func.invoke(t)
        }
    }
}
