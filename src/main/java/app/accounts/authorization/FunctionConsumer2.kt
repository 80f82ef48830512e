package app.accounts.authorization

class FunctionConsumer2(
    private val kind: Int,
    private val callback: (Any) -> Unit
) : vv.e_2<Any> {
    /**
     * Every kind passes the value unchanged to callback.
     */
    override fun accept(t: Any) = when (kind) {
        0 -> callback(t)
        1 -> callback(t)
        else -> callback(t)
    }
}
