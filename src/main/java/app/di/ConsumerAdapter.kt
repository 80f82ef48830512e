/*
 * Adapts a Kotlin callback to an RxJava Consumer, and every kind value passes the event to the
 * callback unchanged.
 */
package app.di

class ConsumerAdapter<T : Any>(
    private val kind: Int,
    private val callback: (T) -> Unit,
) : io.reactivex.functions.Consumer<T> {
    override fun accept(event: T) {
        when (kind) {
            0 -> {
                callback(event)
            }
            1 -> {
                callback(event)
            }
            else -> {
                callback(event)
            }
        }
    }
}
