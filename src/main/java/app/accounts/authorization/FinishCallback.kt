/*
 * Finishes the owning AuthorizationFragment when the connection dialog reports a failure.
 */
package app.accounts.authorization

import app.common.ConnectionDialogBase

class FinishCallback(val owner: AuthorizationFragment) : ConnectionDialogBase.FailureListener {
    override fun onFailed() {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        this.owner.finish()
    }
}
