/*
 * Handles clicks for two targets chosen by kind. Kind 0 reads the ProfileState in combiner and the
 * ProfileFragment in veto to open either the account page or a change-password dialog. Any other
 * kind calls onSelected on a TranslationPopup listener and then dismisses the popup.
 */
package accountdetails

import android.os.Bundle
import android.view.View
import com.google.android.gms.internal.ads.TextChecks
import app.common.NavigationFlags
import utils.AccountUtils
import articles.TranslationPopup

class DialogClickListener(val kind: Int, val combiner: Any?, val veto: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val state = combiner as ProfileState
                with(veto as ProfileFragment) {
                    // When TextChecks.hasText holds for the account, its account page opens instead of
                    // the change-password screen.
                    if (TextChecks.hasText(state.account)) {
                        pageController.openAccountPage(activityAsBase, state.account)
                    } else {
                        val controller = pageController
                        val router = dialogRouter
                        // The bundle gives the dialog the service id, the user info and a request
                        // code of 20002 under the requestForResult key.
                        val bundle = Bundle()
                        bundle.putLong("preferred_service", state.service.id)
                        bundle.putParcelable("user_info", state.userInfo)
                        bundle.putInt("requestForResult", 20002)
                        val dialog = controller.fragmentFactory.createChangePasswordFragment()
                        dialog.arguments = bundle
                        // In dialog mode the fragment is shown as a dialog in the router's child
                        // fragment manager; otherwise it is pushed through the router with default
                        // flags. A null router means nothing is shown.
                        if (AccountUtils.isDialogMode()) {
                            val fragmentManager = router?.childFragmentManager
                            fragmentManager?.let { manager ->
                                dialog.show(manager, "ChangePasswordFragment")
                            }
                        } else {
                            router?.openFragment(dialog, null, NavigationFlags.DEFAULT)
                        }
                    }
                }
            }
            else -> {
                val listener = combiner as TranslationPopup.Listener
                val popupWindow = veto as TranslationPopup
                listener.onSelected()
                popupWindow.dismiss()
            }
        }
    }
}
