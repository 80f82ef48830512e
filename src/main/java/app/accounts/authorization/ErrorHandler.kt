package app.accounts.authorization

/**
 * Publishes a failed recovery with the given error.
 */
class ErrorHandler(val viewModel: AuthorizationViewModel) : (Throwable) -> Any? {
    override fun invoke(it: Throwable): Any? {
        // Any throwable, whatever its type, becomes the Error recovery state.
        viewModel.setState(AuthState.RecoveryStateError(it))
        return Unit
    }
}
