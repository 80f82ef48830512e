package app.accounts.authorization

import android.content.SharedPreferences

/**
 * The reader's agreement to the terms of use and privacy policy that creating an account needs.
 * Asked (an ActionDialog with the agreement text) the first time the sign-in screen's registration
 * link is used; kept in the app's settings.
 */
class RegistrationTerms(private val preferences: SharedPreferences) {
    var isConfirmed: Boolean
        get() = preferences.getBoolean(KEY, false)
        set(value) = preferences.edit().putBoolean(KEY, value).apply()

    /** The sign-in screen's settings its registration link reads. */
    class Config(val repository: RegistrationTerms)

    private companion object {
        const val KEY = "registration_terms_confirmed"
    }
}
