/*
 * Once the connection dialog reports a connection, sends a recovery action carrying the stored
 * user name to the fragment's view model.
 */
package app.accounts.authorization

import app.common.ConnectionDialogBase

class UserNameCallback(val owner: AuthorizationFragment, val userName: String) : ConnectionDialogBase.ConnectedListener {
    override fun onConnected() {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        this.owner.getViewModel().sendEvent(AuthAction.RecoveryAction(this.userName))
    }
}
