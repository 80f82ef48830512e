package accountdetails

import kotlin.jvm.internal.Lambda

/** Logs the error, then reports it to the view model. */
class ErrorLoggingHandler(val viewModel: ProfileViewModel) : Lambda<sw.o_2>(1), fx.l_2<Throwable, sw.o_2> {

    /**
     * This logs before reporting to the view model, the reverse of ThrowableHandler. The message
     * may be null.
     */
    override fun invoke(error: Throwable): sw.o_2 {
        h20.a_2.a.d(error)
        val effect = ProfileEffect.ShowError(error.message)
        viewModel.postEffect(effect)
        return sw.o_2.a
    }
}
