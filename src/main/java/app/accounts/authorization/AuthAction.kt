/*
 * Lists the events the authorization screen sends up: back, dismiss, retry and cancel presses, a
 * social sign-in activity result with its raw codes and intent, a provider switch and a recovery
 * request.
 */
package app.accounts.authorization

import android.content.Intent
import app.account.providers.AuthAccount
import mvi.ViewEvent

sealed interface AuthAction : ViewEvent {
    object OnBackPressedAction : AuthAction
    /** The screen opened: it asks for the sign-in providers of the client configuration. */
    object OnProvidersRequested : AuthAction
    object OnDismissAction : AuthAction
    object OnRetryAction : AuthAction
    object OnCancelAction : AuthAction
    data class SocialNetworkActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : AuthAction
    data class OnServiceChangeRequired(val provider: AuthAccount) : AuthAction
    data class RecoveryAction(val userName: String) : AuthAction
}
