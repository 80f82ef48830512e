/*
 * Opens the personal info editor when the profile's service allows it, either as a dialog or as a
 * routed page depending on dialog mode.
 */
package accountdetails

import android.os.Bundle
import android.view.View
import java.lang.ref.WeakReference
import app.common.NavigationFlags
import utils.AccountUtils

class PersonalInfoClickListener(
    val state: ProfileState,
    val fragment: ProfileFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val service = state.service
        // Nothing happens when the service is null or not editable.
        if (service != null && service.isPersonalInfoEditable()) {
            val pageController = fragment.pageController
            val dialogRouter = fragment.dialogRouter
            // The local fragment shadows the field, so the profile fragment is reached through the
            // qualified this.
            val fragment = pageController.fragmentFactory.createEditPersonalInfoFragment(Bundle().apply {
                putLong("preferred_service", service.id)
                putParcelable("user_info", state.userInfo)
                putInt("requestForResult", 20002)
            })
            // The editor holds the profile fragment weakly, together with its instance id, as the
            // result target, so it does not keep the fragment alive.
            fragment.resultTarget = WeakReference(this@PersonalInfoClickListener.fragment)
            fragment.resultTargetId = this@PersonalInfoClickListener.fragment.instanceId
            if (AccountUtils.isDialogMode()) {
                val fragmentManager = dialogRouter?.childFragmentManager
                fragmentManager?.let { manager ->
                    fragment.show(manager, "EditPersonalInfoFragment")
                }
            } else {
                val flags = NavigationFlags.DEFAULT
                dialogRouter?.openFragment(fragment, null, flags)
            }
        }
    }

}
