/*
 * Submits the recovery form: a non-blank user name clears the field error and runs a connection
 * check that hands off to UserNameCallback when connected or FinishCallback on failure; a blank
 * name shows the empty-name error and refocuses the field.
 */
package app.accounts.authorization

import android.view.View
import app.common.ConnectionErrorDialog
import com.evsanor.arkansas.android.R
import utils.TextInputUtils

/**
 * Handles the recovery form submit. The entered user name is checked with TextChecks.hasText before
 * any connection check runs.
 */
class RecoveryClickListener(
    private val fragment: AuthorizationFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val userName = TextInputUtils.getText(fragment.binding.recoveryLayout.recoveryUserName)
        if (!userName.isNullOrBlank()) {
            // Passing null clears an error left from an earlier empty submit.
            AuthorizationFragment.showFieldError(fragment.binding.recoveryLayout.recoveryUserName, null)

            val dialog = ConnectionErrorDialog(fragment.activity).apply {
                connectedListener = UserNameCallback(fragment, userName)
                failureListener = FinishCallback(fragment)
            }
            dialog.checkAndShow()
        } else {
            AuthorizationFragment.showFieldError(
                fragment.binding.recoveryLayout.recoveryUserName,
                view.context.getString(R.string.error_empty_username)
            )
            // Focus returns to the field so the user can type the missing name.
            fragment.binding.recoveryLayout.recoveryUserName.requestFocus()
        }
    }
}
