/*
 * Submits the sign-in form when the keyboard's Done action fires and both the email and password
 * fields hold non-blank text.
 */
package app.accounts.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import utils.TextInputUtils

class AuthorizationEditorActionListener(private val fragment: AuthorizationFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val form = fragment.authorizationForm
        // Both fields must pass TextChecks.hasText. Otherwise Done does nothing.
        val submitFormIsEnabled = !TextInputUtils.getText(form.emailLayout).isNullOrBlank() && !TextInputUtils.getText(form.passwordLayout).isNullOrBlank()
        if (actionId == EditorInfo.IME_ACTION_DONE && submitFormIsEnabled) {
            fragment.submit()
        }
        // Returning false leaves the event unconsumed, so the keyboard still runs its default
        // handling for the action.
        return false
    }
}
