/*
 * Adapts a Kotlin function to an RxJava Consumer by calling it directly.
 */
package app.onboarding2

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(
    private val function: (T) -> Unit
) : Consumer<T> {

    override fun accept(t: T) = function(t)
}
