package com.evsanor.pressreader.android.oem

/** One-shot commands the splash view model sends to the launcher. */
sealed class MainAction {

    /** destination names the screen, e.g. "DESTINATION_SCREEN_HOME". */
    class OpenDestination(val destination: String) : MainAction()

    class Dismiss : MainAction()

    /** skippable: the user may go on without signing in. */
    class SignIn(val skippable: Boolean) : MainAction()

    /** Continue a pending action once the splash has been passed. */
    class Proceed : MainAction()
}
