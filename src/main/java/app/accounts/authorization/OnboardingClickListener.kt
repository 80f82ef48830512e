/*
 * Handles close clicks by id: 0 dismisses the notifications request dialog; any other id finishes
 * onboarding, first resetting onboarding state and marking it passed and no longer to be shown
 * when the color theme is dark.
 */
package app.accounts.authorization

import android.view.View
import androidx.fragment.app.Fragment
import app.di2.AppContainer
import app.onboarding.OnboardingFragment
import app.settings.AppSettings

class OnboardingClickListener(
    private val fragment: Fragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (id) {
            0 -> {
                // Casting to the wrong fragment type for the id throws ClassCastException.
                val typedFragment = fragment as PushNotificationsRequestFragment
                typedFragment.dismiss()
            }
            else -> {
                val typedFragment = fragment as OnboardingFragment

                if (AppContainer.getInstance()
                        .appConfiguration
                        .colorTheme.isDark
                ) {
                    // Each preference write is followed by the matching call on the subscription
                    // provider, so stored values and provider state agree; apply writes
                    // asynchronously.
                    AppSettings.resetOnboardingState()
                    val userSettings = AppContainer.getInstance().subscriptionProvider
                    val preferences = userSettings.preferences
                    preferences.edit().putBoolean("need_show_onboarding", false).apply()
                    userSettings.updateShowOnboarding(false)
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply()
                    userSettings.notifyOnboardingPassed()
                }

                // The target controller is finished with 0 whether or not the dark theme branch
                // ran.
                typedFragment.finishWithTargetController(0)
                typedFragment.activityAsBase
            }
        }
    }
}
