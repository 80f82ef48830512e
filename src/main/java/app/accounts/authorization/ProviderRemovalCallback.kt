/*
 * After the authorization manager reports back, either removes the provider from the repository or
 * connects it with the stored service. It then hides the progress dialog and reports result code
 * -1 to the fragment.
 */
package app.accounts.authorization

import app.account.ops.AuthorizationManager
import app.account.providers.AuthAccount
import com.evsanor.pressreader.android.core.Service

class ProviderRemovalCallback(
    val removeFromList: Boolean,
    val fragment: AuthorizationFragment,
    val provider: AuthAccount,
    val service: Service
) : AuthorizationManager.AuthorizedListener {
    override fun onAuthorized(service: Service?, isAuthorized: Boolean) {
        val fragment = this.fragment
        val account = this.provider
        if (this.removeFromList) {
            val defaultValue = AuthorizationFragment.DEFAULT_VALUE
            fragment.getViewModel().providerRepository.removeProvider(account.id)
        } else if (!this.removeFromList) {
            val defaultValue2 = AuthorizationFragment.DEFAULT_VALUE
            fragment.getViewModel().providerRepository.connectProvider(this.service, account.id)
        }
        // Both branches end here, so the progress dialog is hidden whichever way removeFromList is
        // set.
        fragment.hideProgressDialog()
        fragment.handleResult(-1, this.removeFromList)
    }
}
