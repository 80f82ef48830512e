/*
 * Handles a switch change by kind: kind 0 posts a ProfileEvent.Toggle to a ProfileFragment, and
 * any other kind updates translation settings.
 */
package accountdetails

import android.widget.CompoundButton
import reader.ViewBindingFragment
import hs.TranslationSettingsFragment

class ToggleCheckListener(
    val fragment: ViewBindingFragment<*>,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (kind) {
            0 -> {
                (fragment as ProfileFragment).postEvent(ProfileEvent.Toggle(checked))
            }
            else -> {
                val settingsFragment = fragment as TranslationSettingsFragment
                // Stores the auto-translation flag, then enables the language and mode rows only
                // while it is on, keeping the screen in step with the stored value.
                settingsFragment.viewModel.appSettings.translationSettings.preferences.edit()
                    .putBoolean("auto_translation_in_settings", checked).apply()
                val binding = settingsFragment.binding
                binding.targetLanguageRow.isEnabled = checked
                binding.translationModeRow.isEnabled = checked
            }
        }
    }
}
