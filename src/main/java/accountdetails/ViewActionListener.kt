/*
 * Routes a click by the integer type. Each of types 0 to 5 casts target to one class and performs
 * one action on it, such as a profile event, a toolbar share, back handling, opening the store, or
 * a settings action. Any other type leaves search mode on a SearchView.
 */
package accountdetails

import android.view.View
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import com.evsanor.pressreader.android.view.SearchView
import app.onboarding2.HomeFeedFragment
import navigation.ActivityHelper
import predicates.PredicatesFragment
import search.ExitSearchModeRunnable
import app.di2.AppContainer
import app.session3.ToolbarItemView

/** Click handler shared by several views; [type] selects how [target] is handled. */
class ViewActionListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> (target as ProfileFragment).dispatch(ProfileEvent.ChangePassword)
            1 -> {
                val toolbar = target as PageViewToolbar
                PageViewToolbar.postAction(ToolbarItemView.ToolbarItem.Share, toolbar.findViewById<View>(R.id.tools_share))
            }
            2 -> {
                val routerFragment = (target as HomeFeedFragment).routerFragment
                // With no router fragment, the back click is ignored.
                routerFragment?.handleBack()
            }
            3 -> {
                val predicatesFragment = target as PredicatesFragment
                val pageController = AppContainer.getInstance().pageController
                val activity = predicatesFragment.activity
                val routerHost = ActivityHelper.getRouterHost(activity)
                // When the activity has no router host, openStore gets a null router.
                pageController.openStore(routerHost?.getRouter(), null, 2004)
            }
            4 -> (target as ArticleDetailsView).showMenu()
            5 -> {
                val settingsItemView = target as SettingsItemView
                val clickAction = settingsItemView.clickAction
                // A settings item with no click action ignores the click.
                clickAction?.invoke()
            }
            else -> {
                val searchView = target as SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                // Unlike the matching branch in DialogActionListener, this branch leaves the
                // search text as it is.
                searchView.resultsContainer.post(ExitSearchModeRunnable(searchView))
            }
        }
    }
}
