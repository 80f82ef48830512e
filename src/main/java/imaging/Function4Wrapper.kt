package imaging

import io.reactivex.functions.Function4

/**
 * Adapts a four-argument lambda to Function4, forwarding the arguments in order.
 */
class Function4Wrapper(private val function: (Any, Any, Any, Any) -> Unit) : Function4<Any, Any, Any, Any, Unit> {
    override fun apply(p0: Any, p1: Any, p2: Any, p3: Any): Unit = function.invoke(p0, p1, p2, p3)
}
