/*
 * Kind 0 logs the throwable and builds the Uri.Builder payload. Other kinds call the payload as a
 * function.
 */
package app.deeplink

import android.net.Uri

class ErrorRecoveryMapper(val kind: Int, val payload: Any) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(t: Any): Any = when (kind) {
        0 -> ((payload as Uri.Builder).also { timber.log.Timber.d(t as Throwable) }).build()
        else -> (payload as (Any) -> Any)(t) as List<*>
    }
}
