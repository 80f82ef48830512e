/*
 * Turns any error into an empty list, for example as an error-recovery mapper.
 */
package app.billing

import io.reactivex.functions.Function

class ErrorToEmptyMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // A non-Throwable input makes this cast throw.
        t as Throwable
        return emptyList<Any>()
    }
}
