package accountdetails

class FunctionConsumer2(handler: ThrowableHandler) : vv.e_2<Throwable> {
    /**
     * The handler is stored as the function type, so accept just forwards each error.
     */
    val handler: fx.l_2<Throwable, sw.o_2> = handler

    override fun accept(o: Throwable) {
        handler.invoke(o)
    }
}
