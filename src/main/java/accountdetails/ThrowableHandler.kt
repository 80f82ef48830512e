package accountdetails

import kotlin.jvm.internal.Lambda

/** Reports the error to the view model, then logs it. */
class ThrowableHandler(val viewModel: ProfileViewModel) : Lambda<Unit>(1), Function1<Throwable, Unit> {

    /**
     * This reports to the view model before logging, the reverse of ErrorLoggingHandler. The
     * message may be null.
     */
    override fun invoke(error: Throwable): Unit {
        val effect = ProfileEffect.ShowError(error.message)
        viewModel.postEffect(effect)
        timber.log.Timber.d(error)
        return Unit
    }
}
