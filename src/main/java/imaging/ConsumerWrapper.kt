package imaging

import vv.e_2

/**
 * Adapts a function to e_2; each value, null included, is passed on unchanged.
 */
class ConsumerWrapper(private val consumer: Function1<Any?, Unit>) : e_2<Any?> {
    override fun accept(t: Any?) {
        consumer.invoke(t)
    }
}
