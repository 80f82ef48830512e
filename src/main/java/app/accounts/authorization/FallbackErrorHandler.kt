package app.accounts.authorization

/**
 * Reports that no provider is available after an error.
 */
class FallbackErrorHandler(
    val viewModel: AuthorizationViewModel
) : (Throwable?) -> Any? {
    override fun invoke(it: Throwable?): Any? {
        // Any error, including null, reports that no provider is available.
        viewModel.emitEvent(AuthEvent.OnServiceChanged(null))
        return Unit
    }
}
