package navigation

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.newspaperview.NavigationClickListener
import com.evsanor.pressreader.android.view.NavigationBarButton

/**
 * Builds the activity's navigation bar. Subclasses decide which tabs it has (populateNavBar) and
 * whether it shows; each tab is a NavigationBarButton whose click runs the tab's own action.
 */
abstract class NavBarProvider {

    enum class NavTab {
        LOCAL_STORE,
        BOOKMARKS_ANON,
        BOOKMARKS,
        HOTSPOT_MAP,
        HOME,
        MY_LIBRARY,
        MORE,
        ACCOUNTS,
        ACCOUNTS_TABLET,
        SETTINGS,
        BLOG,
        WEBVIEW,
        SIGNIN,
        EXIT
    }

    // The hub screen reaches these through the bar's provider; they go to the app's navigator.
    private val navigator: ActivityHelper get() = app.di2.AppContainer.getInstance().pageController

    /** The sign-in of an external identity checks the account as the sign-in screen does. */
    fun createChecker(activity: android.app.Activity): app.account.ops.AuthorizationManager =
        app.di2.AppContainer.getInstance().accountCheckerFactory.create(activity)

    /** A title (and the issue of date, yyyy-MM-dd, when given) over what the router shows. */
    fun openNewspaper(router: RouterFragment?, cid: String?, serviceName: String?, date: String?, articleId: Int) {
        navigator.openIssueDetails(router, cid, serviceName, date?.replace("-", ""), articleId)
    }

    /** The offer dialog (a product's plans, or the free trial when no "product_id" is given). */
    fun showDialog(router: RouterFragment?, args: android.os.Bundle?) {
        navigator.openStore(router, args, -1)
    }

    /** A book's details ("book_id") over the router of the given activity. */
    fun openBookDetails(activity: Activity, args: android.os.Bundle?) {
        navigator.openBookDetails(ActivityHelper.getRouterFragment(activity), args)
    }

    fun openDeepLink(fragment: RouterFragment?, dialogRouter: RouterFragment?, item: com.evsanor.pressreader.android.deeplinking.DeepLinkItem) {
        navigator.openDeepLink(fragment, dialogRouter, item)
    }

    /**
     * The app's own notification prompt (Android 13 and later) as a dialog over the router: it asks
     * the system only when the user taps its allow button, and clears its show-once setting.
     */
    fun showNotificationPermission(router: RouterFragment?) {
        // Once the router's state is saved no dialog can be added; the prompt waits for a later visit.
        if (router == null || router.childFragmentManager.isStateSaved) return
        navigator.fragmentFactory.getToolbarHelper().show(router.childFragmentManager, "push_notifications_request")
    }

    /** The older hubs' DialogAction.Show: the same notification prompt over their dialog router. */
    fun openFragment(router: RouterFragment?) = showNotificationPermission(router)

    /** A share with nothing picked (the translation popup's) offers the app's web link to the system's share targets. */
    fun openShare(router: RouterFragment?) {
        val activity = router?.activity ?: return
        val link = app.di2.AppContainer.getInstance().appConfiguration.getLinkSettings().getWebDeepLink()
        val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_TEXT, link)
        activity.startActivity(android.content.Intent.createChooser(intent, null))
    }

    // The RSS home's error state asks under this name.
    fun showPermissionDialog(router: RouterFragment?) = showNotificationPermission(router)

    /** The fixed name of each tab, used to navigate by name. */
    interface NavBarItem {
        fun getLabel(name: NavTab): String
    }

    abstract fun getNavBarState(): NavBarItem

    abstract fun shouldShowNavBar(): Boolean

    abstract fun populateNavBar(fragment: RouterFragment?, context: Context, navigationBar: ViewGroup)

    fun getName(tab: NavTab): String = getNavBarState().getLabel(tab)

    /** Marks the tab of the screen the fragment shows as the selected one in its activity's bar. */
    fun setActiveSubmenuTab(fragment: androidx.fragment.app.Fragment, tab: NavTab) {
        fragment.activity?.window?.decorView?.let { selectTab(it, tab) }
    }

    fun navigateTo(fragment: androidx.fragment.app.Fragment, tab: NavTab) = setActiveSubmenuTab(fragment, tab)

    /** The same for a screen that is no fragment (an older Conductor page): by its activity. */
    fun setActiveTab(activity: Activity?, tab: NavTab) {
        activity?.window?.decorView?.let { selectTab(it, tab) }
    }

    private fun selectTab(view: View, tab: NavTab) {
        if (view is NavigationBarButton) {
            view.isSelected = view.navTab == tab
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) selectTab(view.getChildAt(i), tab)
        }
    }

    /** Rebuilds the bar for the router; a hidden bar gets no tabs. */
    fun setup(fragment: RouterFragment?, activity: Activity, navigationBar: ViewGroup) {
        navigationBar.removeAllViews()
        if (shouldShowNavBar()) {
            navigationBar.visibility = View.VISIBLE
            populateNavBar(fragment, activity, navigationBar)
        } else {
            navigationBar.visibility = View.GONE
        }
    }

    fun addNavBarItem(
        id: Int,
        tab: NavTab,
        context: Context,
        navigationBar: ViewGroup,
        title: Int,
        icon: Int,
        iconFilled: Int,
        clickListener: View.OnClickListener
    ) {
        val button = NavigationBarButton(context)
        button.id = id
        button.navTab = tab
        button.navBarProvider = this
        button.setTitle(title)
        button.setIcons(icon, iconFilled)
        button.customClickListener = View.OnClickListener { view ->
            // Only the clicked tab shows as selected.
            for (i in 0 until navigationBar.childCount) {
                navigationBar.getChildAt(i).isSelected = navigationBar.getChildAt(i) === button
            }
            clickListener.onClick(view)
        }
        button.setOnClickListener(NavigationClickListener(button, 1))
        // Tabs share the bar's width equally.
        navigationBar.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
    }

    fun addTab(
        id: Int,
        tab: NavTab,
        context: Context,
        navigationBar: ViewGroup,
        title: Int,
        icon: Int,
        iconFilled: Int,
        clickListener: View.OnClickListener
    ) = addNavBarItem(id, tab, context, navigationBar, title, icon, iconFilled, clickListener)
}
