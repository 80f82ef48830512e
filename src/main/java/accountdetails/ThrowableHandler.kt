package accountdetails

import kotlin.jvm.internal.Lambda

/** Reports the error to the view model, then logs it. */
class ThrowableHandler(val viewModel: ProfileViewModel) : Lambda<sw.o_2>(1), fx.l_2<Throwable, sw.o_2> {

    /**
     * This reports to the view model before logging, the reverse of ErrorLoggingHandler. The
     * message may be null.
     */
    override fun invoke(error: Throwable): sw.o_2 {
        val effect = ProfileEffect.ShowError(error.message)
        viewModel.postEffect(effect)
        h20.a_2.a.d(error)
        return sw.o_2.a
    }
}
