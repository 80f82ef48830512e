/*
 * Passes each change of the news checkbox to the consent view model as the NEWS option with its
 * new checked state.
 */
package app.accounts.authorization

import android.widget.CompoundButton

class NewsCheckListener(private val owner: EmailConsentFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val fragment = owner
        fragment.viewModel.onOptionSelected(EmailConsentViewModel.ConsentOption.NEWS, isChecked)
    }
}
