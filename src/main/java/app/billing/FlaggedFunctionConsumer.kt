/*
 * Wraps a Kotlin one-argument function as an RxJava Consumer. Every kind ends in one call to func
 * with the emitted item.
 */
package app.billing

import app.publications.PublicationsFragment
import kotlin.Function1
import io.reactivex.functions.Consumer

class FlaggedFunctionConsumer(
    val kind: Int,
    val func: Function1<Any, Any>
) : Consumer<Any> {
    /**
     * The return value of func is dropped, and an exception from it goes back to the RxJava
     * caller.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> func.invoke(t)
            1 -> {
                PublicationsFragment.fragmentId
                func.invoke(t)
            }
            2 -> func.invoke(t)
            3 -> func.invoke(t)
            else -> func.invoke(t)
        }
    }
}
