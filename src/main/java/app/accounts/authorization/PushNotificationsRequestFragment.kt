/*
 * Shows a dialog banner asking the user to allow push notifications. onAttach takes a
 * PermissionHelper and the app configuration from the app component, so both are set before
 * onCreateView reads the theme; the view is built with BannerBuilder, using text colors chosen by
 * whether the theme is dark. The allow button goes to FragmentClickListener with id 0, which
 * requests POST_NOTIFICATIONS through permissionHelper, and the close button to
 * OnboardingClickListener with id 0, which dismisses. Any permission result dismisses the dialog,
 * and once the view exists the show_notifications_request preference is set to false.
 */
package app.accounts.authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import app.startup.AppGraph.AppComponentImpl
import app.di2.ComponentHolder
import permissions.PermissionHelper
import app.ui.BannerBuilder
import utils.AccountUtils
import app.util.Prefs
import com.evsanor.arkansas.android.R
import androidx.fragment.app.DialogFragment

class PushNotificationsRequestFragment : DialogFragment() {

    lateinit var permissionHelper: PermissionHelper
    lateinit var appConfiguration: AppConfiguration

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (ComponentHolder.component as AppComponentImpl).let {
            permissionHelper = PermissionHelper(it.appContext)
            appConfiguration = it.library
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Dark themes take colorOnSecondary, others colorOnPrimary, for the title and description
        // text.
        val textColor = if (appConfiguration.colorTheme.isDark) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }

        return with(BannerBuilder(requireContext())) {
            this.setImage(R.drawable.background_push_notifications_request)

            this.setTitle(
                R.string.push_notifications_request_title,
                AccountUtils.toPx(16),
                textColor = textColor
            )

            this.setDescription(
                R.string.push_notifications_request_description,
                AccountUtils.toPx(16),
                textColor = textColor
            )

            this.setAllowButton(
                R.string.push_notifications_request_allow,
                AccountUtils.toPx(16),
                clickListener = FragmentClickListener(this@PushNotificationsRequestFragment, 0)
            )

            this.setCloseButton(closeListener = OnboardingClickListener(this@PushNotificationsRequestFragment, 0))

            layout.apply {
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.banner_bg
                )
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Dismisses whether or not the permission was granted.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subscriptionProvider = AppContainer.getInstance().subscriptionProvider
        // Written at view creation, before any button press, so closing the dialog also counts as
        // shown.
        Prefs.putBoolean(subscriptionProvider.preferences, "show_notifications_request", false)
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
