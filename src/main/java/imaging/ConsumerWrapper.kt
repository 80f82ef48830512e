package imaging

import io.reactivex.functions.Consumer

/**
 * Adapts a function to Consumer; each value, null included, is passed on unchanged.
 */
class ConsumerWrapper(private val consumer: Function1<Any?, Unit>) : Consumer<Any?> {
    override fun accept(t: Any?) {
        consumer.invoke(t)
    }
}
