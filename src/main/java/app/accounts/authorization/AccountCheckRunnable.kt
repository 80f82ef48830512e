/*
 * Once a connection is reported, makes a fresh account checker for the fragment's activity, wires
 * its listeners to the fragment, copies the custom URL and starts authorization with the stored
 * credentials.
 */
package app.accounts.authorization

import app.common.ConnectionDialogBase
import app.di2.AppContainer

class AccountCheckRunnable(
    private val fragment: AuthorizationFragment,
    private val userName: String,
    private val password: String,
    private val clientName: String
) : ConnectionDialogBase.ConnectedListener {
    
    override fun onConnected() {
        // When the activity is finishing, nothing runs, so the fragment's checker is neither
        // replaced nor started.
        if (!fragment.requireActivity().isFinishing) {
            fragment.checker = AppContainer.getInstance().accountCheckerFactory.create(fragment.requireActivity())
            fragment.checker.serviceListener = ProviderSelectionListener(fragment)
            fragment.checker.failureListener = FragmentCallbackBinder(fragment)
            fragment.checker.progressListener = ToggleListener(fragment)
            fragment.checker.customUrl = fragment.viewModel.customUrl
            fragment.checker.authorize(userName, password, clientName)
        }
    }
}
