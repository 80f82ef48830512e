/*
 * Adapts a Kotlin function to an RxJava Consumer: every kind value, including ones outside 0 to 3,
 * passes the incoming value to the action and discards its result.
 */
package app.books

class IndexedConsumer(
    private val kind: Int,
    private val action: Function1<Any?, Any?>
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> this.action.invoke(value)
            1 -> {
                val tmp0: Function1<Any?, Any?> = this.action
                val p0: Any? = value
                tmp0.invoke(p0)
            }
            2 -> this.action.invoke(value)
            3 -> this.action.invoke(value)
            else -> this.action.invoke(value)
        }
    }
}
