/*
 * Starts password recovery from the keyboard's Done action by sending the email field's text to
 * the view model as a recovery request.
 */
package app.accounts.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import utils.TextInputUtils

class EmailEditorActionListener(
    private val emailLayout: TextInputLayout,
    private val fragment: AuthorizationFragment
) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val userName = TextInputUtils.getText(emailLayout)
            // Only an empty field is skipped, so text made only of spaces is still sent.
            if (userName.isNotEmpty()) {
                fragment.viewModel.sendEvent(AuthAction.RecoveryAction(userName))
            }
        }
        return false
    }
}
