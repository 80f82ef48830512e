package app.settings

import app.di2.AppContainer

/** The app-wide settings screen's static helpers. */
object AppSettings {

    /**
     * Forgets how far onboarding got (shown, passed), so that the caller's next writes start from
     * a clean state instead of merging with an earlier run's.
     */
    @JvmStatic
    fun resetOnboardingState() {
        AppContainer.getInstance().subscriptionProvider.preferences.edit()
            .remove("need_show_onboarding")
            .remove("is_onboarding_passed")
            .apply()
    }
}
