package app.blocks

import app.di.providers.AppSettings

/**
 * Whether the feed may show its onboarding block: only while the user has still to go through
 * onboarding (the flag the onboarding screens clear when done).
 */
class OnboardingConfig(private val settings: AppSettings) {
    fun isEnabled(): Boolean = settings.preferences.getBoolean("need_show_onboarding", false)
}
