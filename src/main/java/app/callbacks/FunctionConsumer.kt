/*
 * RxJava Consumer that hands each value to the wrapped function. Kinds 0, 1 and any other value
 * all take the same call.
 */
package app.callbacks

class FunctionConsumer(private val kind: Int, private val function: (Any) -> Unit) : io.reactivex.functions.Consumer<Any>
{
    override fun accept(value: Any)
    {
        when (kind)
        {
            0    -> function(value)
            1    -> function(value)
            else -> function(value)
        }
    }
}
