/*
 * Adapts a ThrowableHandler to an RxJava error consumer, passing each error straight to it.
 */
package accountdetails

class FunctionConsumer2(handler: ThrowableHandler) : io.reactivex.functions.Consumer<Throwable> {
    val handler: Function1<Throwable, Unit> = handler

    override fun accept(o: Throwable) {
        handler.invoke(o)
    }
}
