/*
 * Dispatches a click by id: 0 requests the notification permission on a
 * PushNotificationsRequestFragment, and any other id starts the onboarding choice, through the
 * fragment's listener when set or else the publications picker.
 */
package app.accounts.authorization

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.di2.AppContainer
import app.onboarding.OnboardingFragment

class FragmentClickListener(
    private val fragment: Fragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The fragment type must match the id; a mismatch throws ClassCastException at the cast.
        when (id) {
            0 -> {
                val typedFragment = fragment as PushNotificationsRequestFragment
                typedFragment.permissionHelper.requestPermission(
                    typedFragment,
                    "android.permission.POST_NOTIFICATIONS"
                )
            }

            else -> {
                val typedFragment = fragment as OnboardingFragment
                if (typedFragment.listener != null) {
                    typedFragment.listener?.onChooseClicked()
                } else {
                    // Without a listener, the picker opens through the app container and gets this
                    // onboarding fragment as its target.
                    AppContainer.getInstance()
                        .navigationController
                        .showPublicationsPicker(typedFragment.dialogRouter, Bundle(), -1)
                        .setTargetBaseFragment(typedFragment)
                }
            }
        }
    }
}
