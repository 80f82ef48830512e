package app.settings

import app.di2.AppContainer
import reader.BaseFragment

/**
 * Base of the app's settings screens. A setting that needs the user's agreement first parks its
 * action in [pendingConfirmation] and shows a dialog whose positive button calls [confirm].
 */
open class AppSettings : BaseFragment() {

    var pendingConfirmation: (() -> Unit)? = null

    /** Runs the parked action once; a second tap on a stale dialog finds nothing to run. */
    fun confirm() {
        val action = pendingConfirmation
        pendingConfirmation = null
        action?.invoke()
    }

    companion object {
        /**
         * Forgets how far onboarding got (shown, passed), so that the caller's next writes start
         * from a clean state instead of merging with an earlier run's.
         */
        @JvmStatic
        fun resetOnboardingState() {
            AppContainer.getInstance().subscriptionProvider.preferences.edit()
                .remove("need_show_onboarding")
                .remove("is_onboarding_passed")
                .apply()
        }
    }
}
