package com.evsanor.pressreader.android.oem

/** What the splash sign-in screen shows about the account's subscription. */
sealed class LoginState {

    class Loaded(val daysLeft: Int, val isTrial: Boolean, val isExpired: Boolean) : LoginState()

    /** The account was refreshed on the server; the subscription is read again. */
    class Refreshed : LoginState()
}
