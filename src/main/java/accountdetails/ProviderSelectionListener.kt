/*
 * On every click, dispatches a connect event for the provider and the possibly null account given
 * at construction.
 */
package accountdetails

import android.view.View
import app.account.providers.AuthAccount
import externalauth.ExternalAuthProvider

class ProviderSelectionListener(val fragment: ProfileFragment, val provider: ExternalAuthProvider, val account: AuthAccount?) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.dispatch(ProfileEvent.ConnectProvider(provider, account))
    }
}
