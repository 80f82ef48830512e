/*
 * Forwards a click to the owning AuthorizationFragment's onProviderSelected with the AuthAccount
 * bound when the listener was created.
 */
package app.accounts.authorization

import android.view.View
import app.account.providers.AuthAccount

class ProviderClickListener(val owner: AuthorizationFragment, val provider: AuthAccount) : View.OnClickListener {
    override fun onClick(view: View) {
        val defaultValue = AuthorizationFragment.DEFAULT_VALUE
        this.owner.onProviderSelected(this.provider)
    }
}
