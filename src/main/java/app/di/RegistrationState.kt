package app.di

/** What the registration screen shows: nothing yet, or the outcome of the last Submit. */
sealed class RegistrationState {

    object Initial : RegistrationState()

    /** A null error means the account was created. */
    data class Result(val error: Throwable?) : RegistrationState()
}
