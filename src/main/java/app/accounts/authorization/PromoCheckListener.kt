/*
 * Passes each change of the promo checkbox to the consent view model as the PROMO option with its
 * new checked state.
 */
package app.accounts.authorization

import android.widget.CompoundButton

class PromoCheckListener(private val owner: EmailConsentFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val fragment = owner
        fragment.viewModel.onOptionSelected(EmailConsentViewModel.ConsentOption.PROMO, isChecked)
    }
}
