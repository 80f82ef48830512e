/*
 * Asks the owning AuthorizationFragment to show the keyboard for a view when it gains focus;
 * losing focus does nothing.
 */
package app.accounts.authorization

import android.view.View

class FocusKeyboardListener(val owner: AuthorizationFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        if (hasFocus) {
            this.owner.showKeyboard(hasFocus, view)
        }
    }
}
