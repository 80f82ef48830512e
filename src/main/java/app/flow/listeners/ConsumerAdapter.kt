package app.flow.listeners

import vv.e_2

class ConsumerAdapter(
    private val function: (Any?) -> Unit,
) : e_2<Any?> {

    /**
     * Every value, null included, is passed straight to function.
     */
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
