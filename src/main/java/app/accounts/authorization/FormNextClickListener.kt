/*
 * Handles the form's next button: with an email in the form state it navigates with that email and
 * closes the fragment if a user is logged in right afterwards; with a blank email it slides the
 * flipper to the recovery page.
 */
package app.accounts.authorization

import android.view.View
import android.view.inputmethod.EditorInfo
import app.databinding.AuthorizationBinding
import app.di2.AppContainer
import utils.AccountUtils
import com.evsanor.arkansas.android.R

class FormNextClickListener(
    private val fragment: AuthorizationFragment,
    private val binding: AuthorizationBinding
) : View.OnClickListener {

    override fun onClick(view: View) {
        val email = fragment.formState.account.email
        if (!email.isNullOrBlank()) {
            AppContainer.getInstance()
                .navigationController
                .navigateTo(fragment.requireContext(), email)

            if (AccountUtils.isLoggedIn()) {
                fragment.finish()
            }
        } else {
            binding.recoveryLayout.recoveryUserName.run {
                // The recovery field is filled from the form's email input, so whatever was typed
                // there carries over.
                editText?.setText(fragment.authorizationForm.emailInput.editText?.text)
                // The Done key plus EmailEditorActionListener let the keyboard submit the recovery
                // form.
                editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                editText?.setOnEditorActionListener(
                    EmailEditorActionListener(this, fragment)
                )
            }
            binding.flipper.apply {
                setInAnimation(fragment.requireContext(), R.anim.slide_left_in)
                setOutAnimation(fragment.requireContext(), R.anim.slide_left_out)
                showNext()
            }
        }
    }
}
