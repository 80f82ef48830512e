/*
 * One click listener chooses its action by type. Type 0 is the hotspot floating button: it either
 * asks for location or shows the hotspot popup. Type 1 is the welcome screen: it resets the child
 * router and opens onboarding. Any other type dismisses the given popup window.
 */
package mirovik

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.di2.AppContainer
import app.issues.BaseActivity
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import app.onboarding.OnboardingFragment
import popup.AppPopupWindow
import timber.log.Timber
import navigation.ActivityHelper.ActivityLauncher
import app.welcome.WelcomeFragment

class HotSpotClickListener(private val type: Int, private val arg: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val button = arg as HotSpotFloatingButton
                // Timber's tag applies only to the next log call, so it tags the following
                // message.
                Timber.tag("HotSpotFloatingButton")
                Timber.d("show popup")
                // The cast throws if the button's context does not resolve to a BaseActivity.
                val activity = ActivityLauncher.getActivity(button.context) as BaseActivity
                val hasLocationPermission = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                val miroVikManager = AppContainer.getInstance().miroVikManager
                // status 5 without location permission is handed to the manager instead of the popup
                if (miroVikManager.state.state == 5 && !hasLocationPermission) {
                    miroVikManager.requestLocation(activity, null)
                } else if (activity is HotSpotPopupHost) {
                    activity.showHotSpotPopup()
                }
            }
            1 -> {
                val fragment = arg as WelcomeFragment
                // The back stack is cleared first, so onboarding opens as the only screen in the
                // child router.
                fragment.childRouterFragment.clearBackStack()
                val next = OnboardingFragment()
                // Passes the welcome screen's hideToolbar value on to onboarding.
                next.arguments = bundleOf("hideToolbar" to fragment.hideToolbar)
                fragment.childRouterFragment.openFragment(next)
            }
            else -> (arg as AppPopupWindow).dismiss()
        }
    }
}
