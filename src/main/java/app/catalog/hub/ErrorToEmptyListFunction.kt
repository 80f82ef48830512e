/*
 * RxJava error mapper that replaces any Throwable with an empty list.
 */
package app.catalog.hub

import io.reactivex.functions.Function

class ErrorToEmptyListFunction : Function<Throwable, List<Any>> {
    override fun apply(error: Throwable): List<Any> {
        return emptyList()
    }
}
