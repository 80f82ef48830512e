package imaging

import vv.g_2

/**
 * Adapts a four-argument lambda to g_2, forwarding the arguments in order.
 */
class Function4Wrapper(private val function: (Any, Any, Any, Any) -> Unit) : g_2<Any, Any, Any, Any, Unit> {
    override fun a(p0: Any, p1: Any, p2: Any, p3: Any): Unit = function.invoke(p0, p1, p2, p3)
}
