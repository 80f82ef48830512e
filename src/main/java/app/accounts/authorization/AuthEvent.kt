/*
 * Sends a retry, a provider change whose provider defaults to null, and sign-in providers keyed by
 * name back to the screen.
 */
package app.accounts.authorization

import app.account.providers.AuthAccount
import mvi.ViewAction

sealed interface AuthEvent : ViewAction {
    object OnRetryEvent : AuthEvent
    data class OnServiceChanged(val provider: AuthAccount? = null) : AuthEvent
    data class SocialOptionProvided(val optionsMap: Map<String, AuthAccount>) : AuthEvent
}
