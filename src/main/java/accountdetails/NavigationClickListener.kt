/*
 * Dispatches a click by kind to one of five targets: back navigation on a ProfileFragment, a page
 * slider action on the toolbar, a ReaderPanel click, opening the main screen from a StartupScreen,
 * or a back step in translation settings.
 */
package accountdetails

import android.view.View
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import hs.TranslationSettingsFragment
import app.onboarding2.ReaderPanel
import navigation.ActivityHelper
import predicates.StartupScreen
import app.di2.AppContainer
import app.session3.ToolbarItemView

class NavigationClickListener(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = target as ProfileFragment
                fragment.activity?.onBackPressed()
            }
            1 -> {
                // The cast only checks the target's type; the action is posted through
                // PageViewToolbar's static postAction with the clicked view.
                target as PageViewToolbar
                PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.PageSlider, view)
            }
            2 -> {
                val panel = target as ReaderPanel
                panel.handleClick()
            }
            3 -> {
                val screen = target as StartupScreen
                AppContainer.getInstance().navigator().openMainScreen(ActivityHelper.ActivityLauncher.from(screen.activity), null)
                screen.finish()
            }
            else -> {
                val fragment = target as TranslationSettingsFragment
                fragment.routerFragment?.handleBack()
            }
        }
    }
}
