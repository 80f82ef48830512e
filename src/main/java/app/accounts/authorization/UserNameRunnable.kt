/*
 * Serves as an RxJava Action; each run sets the view model's state to a recovery success for the
 * stored name.
 */
package app.accounts.authorization

import io.reactivex.functions.Action

/**
 * Publishes a successful recovery for [userName].
 */
class UserNameRunnable(
    val viewModel: AuthorizationViewModel,
    val userName: String
) : Action {
    override fun run() {
        viewModel.setState(AuthState.RecoveryStateSuccess(userName))
    }
}
