/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each value to it unchanged whatever kind
 * holds.
 */
package app.callbacks

internal class CallbackConsumer(private val kind: Int, private val function: (Any) -> Unit) : io.reactivex.functions.Consumer<Any>
{
    override fun accept(value: Any)
    {
        when (kind)
        {
            0    -> function(value)
            else -> function(value)
        }
    }
}
