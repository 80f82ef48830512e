package app.accounts.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.gms.internal.ads.ou0
import utils.TextInputUtils

class AuthorizationEditorActionListener(private val fragment: AuthorizationFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val form = fragment.authorizationForm
        // Both fields must pass ou0.d. Otherwise Done does nothing.
        val submitFormIsEnabled = ou0.d(TextInputUtils.getText(form.emailLayout)) && ou0.d(TextInputUtils.getText(form.passwordLayout))
        if (actionId == EditorInfo.IME_ACTION_DONE && submitFormIsEnabled) {
            fragment.submit()
        }
        // Unconsumed, so the default editor handling still runs.
        return false
    }
}
