package app.settings

import app.di2.AppContainer

/**
 * Server addresses the sign-in flow learns for this installation and keeps in the user's
 * preferences; a key nobody stored reads as null, which callers treat as "feature unavailable".
 */
enum class LoginSettings(private val key: String) {
    /** Base URL of the books catalogue server. */
    BOOKS("login.books_url");

    val value: String?
        get() = AppContainer.getInstance().getSubscriptionProvider().preferences.getString(key, null)
}
