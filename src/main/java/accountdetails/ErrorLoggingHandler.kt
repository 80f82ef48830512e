package accountdetails

import kotlin.jvm.internal.Lambda

/** Logs the error, then reports it to the view model. */
class ErrorLoggingHandler(val viewModel: ProfileViewModel) : Lambda<Unit>(1), Function1<Throwable, Unit> {

    /**
     * This logs before reporting to the view model, the reverse of ThrowableHandler. The message
     * may be null.
     */
    override fun invoke(error: Throwable): Unit {
        timber.log.Timber.d(error)
        val effect = ProfileEffect.ShowError(error.message)
        viewModel.postEffect(effect)
        return Unit
    }
}
