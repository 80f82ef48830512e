package results

import io.reactivex.functions.Consumer

/** The success side of a request whose result nobody needs: it takes the value and drops it. */
class ResultConsumer(private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {}
}
