/*
 * Screen states: idle, loading, success with the user name or error with its cause for recovery,
 * plus the chosen social provider, which may be null.
 */
package app.accounts.authorization

import app.account.providers.AuthAccount
import mvi.ViewState

sealed interface AuthState : ViewState {
    object RecoveryStateIdle : AuthState
    object RecoveryStateLoading : AuthState
    data class RecoveryStateSuccess(val userName: String) : AuthState
    data class RecoveryStateError(val error: Throwable) : AuthState

    data class SocialProviderState(val provider: AuthAccount?) : AuthState
}
