package accountdetails

/** One-off results the account-details view model sends back to its screen. */
sealed class ProfileEffect {
    /** A request started (true) or ended (false): the screen shows or hides its progress. */
    data class Loading(val loading: Boolean) : ProfileEffect()
    /** A request failed; the message may be null. */
    data class ShowError(val message: String?) : ProfileEffect()
    /** The request finished; the screen closes or shows the account as it is now. */
    object Done : ProfileEffect()
}
