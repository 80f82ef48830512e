package accountdetails

/** What the account appendix shows while its account is being changed. */
sealed class AppendixState {
    /** A request on the account is running (true) or has ended (false). */
    data class Loading(val loading: Boolean) : AppendixState()
}
