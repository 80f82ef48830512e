/*
 * Adapts a captured object to an RxJava Function chosen by kind. Kinds 0 and 1 cast source to a
 * function and return what it gives for the value. Any other kind ignores the value and returns
 * source itself as a FallbackResult.
 */
package app.books

import app.mapping.FallbackResult

class IndexedFunction(
    private val kind: Int,
    private val source: Any
) : io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(value: Any): Any? {
        when (kind) {
            0 -> {
                var tmp0: Function1<Any?, Any?> = this.source as Function1<Any?, Any?>
                var p0: Any? = value
                return tmp0.invoke(p0)
            }
            1 -> {
                var tmp0: Function1<Any?, Any?> = this.source as Function1<Any?, Any?>
                var p0: Any? = value
                return tmp0.invoke(p0)
            }
            else -> {
                // Any error maps to the captured fallback value
                var fallback: FallbackResult<Any?, Any?> = this.source as FallbackResult<Any?, Any?>
                return fallback
            }
        }
    }
}
