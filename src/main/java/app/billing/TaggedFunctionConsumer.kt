/*
 * Wraps a Kotlin one-argument function as an RxJava Consumer. Every kind, including 2 and any
 * other, invokes func with the item.
 */
package app.billing

import app.purchase.ContentFragment
import kotlin.Function1
import io.reactivex.functions.Consumer

class TaggedFunctionConsumer(
    val kind: Int,
    val func: Function1<Any, Any>
) : Consumer<Any> {
    /**
     * The result of func is dropped, and exceptions go back to the RxJava caller.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> func.invoke(t)
            1 -> func.invoke(t)
            2 -> {
                ContentFragment.fragmentId
                func.invoke(t)
            }
            else -> func.invoke(t)
        }
    }
}
