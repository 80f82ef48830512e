/*
 * Wraps a Kotlin lambda as an RxJava Consumer; every item reaches the action whatever kind is.
 */
package app.onboarding2

import io.reactivex.functions.Consumer

class ConsumerAdapter<T>(private val kind: Int, private val action: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        when (kind) {
            0 -> Unit.also { action(t) }
            else -> action(t)
        }
    }
}
