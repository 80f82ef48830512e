/*
 * Rx mapping function that turns any error into the empty NullableHolder, whatever the error was.
 */
package app.catalog.hub

import app.common.NullableHolder
import io.reactivex.functions.Function

class ErrorMapper : Function<Throwable, Any?> {
    override fun apply(t: Throwable): Any? {
        return NullableHolder.EMPTY
    }
}
