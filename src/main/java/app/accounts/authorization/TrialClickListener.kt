/*
 * Handles a confirm-style click whose target depends on kind. On the AuthorizationFragment path it
 * can first show an ActionDialog, then opens registration with a bundle of copied flags, and
 * finally dismisses the fragment.
 */
package app.accounts.authorization

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.di2.AppContainer
import app.dialogs.ActionDialog
import app.orders.OemOrderFragment
import app.navigation2.showDialog

class TrialClickListener(
    private val owner: Fragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // kind 0 needs an AuthorizationFragment owner; any other kind confirms on an
            // OemOrderFragment.
            0 -> {
                val fragment = owner as AuthorizationFragment
                val repository = fragment.getViewModel().config.repository
                val dialogRouter = fragment.dialogRouter
                // The dialog appears only when the repository is not yet confirmed and a router
                // exists. Its action block is a MainViewModel built from the router, the dialog
                // and the fragment.
                if (!repository.isConfirmed && dialogRouter != null) {
                    val dialog = ActionDialog()
                    dialog.setActionBlock(MainViewModel(dialogRouter, dialog, fragment))
                    dialogRouter.showDialog(dialog)
                }

                // With keepArguments the fragment's arguments form the base. Either way the five
                // flags below are written, and a missing key or missing arguments gives false.
                val bundle = if (fragment.getViewModel().keepArguments) Bundle(fragment.arguments) else Bundle()
                for (key in listOf(
                    "navigate_to_trial_dialog", "show_skip_button", "show_onboarding_text",
                    "skip_registration_confirmation", "requestForResult"
                )) {
                    bundle.putBoolean(key, fragment.arguments?.getBoolean(key) ?: false)
                }
                // With no router, registration is not opened and the fragment is not dismissed.
                dialogRouter?.run {
                    AppContainer.getInstance().getNavigationController().openRegistration(this, bundle, fragment.requestCode)
                    fragment.dismiss()
                }
            }
            else -> (owner as OemOrderFragment).listener?.onConfirm()
        }
    }
}
