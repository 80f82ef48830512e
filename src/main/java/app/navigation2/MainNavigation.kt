/*
 * Builds the main navigation bar with four tabs in a fixed order: catalog, home, my library, more.
 * Each tab is wired to a click listener that calls the matching open method on this controller's
 * router. Tab labels come from one TabLabelProvider instance, which is returned as both the nav
 * bar state and the config.
 */
package app.navigation2

import android.content.Context
import android.view.ViewGroup
import app.di.providers.AppConfiguration
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.NavBarProvider
import navigation.NavBarProvider.NavTab

class MainNavigation(
    appConfiguration: AppConfiguration,
    navigation: AppRouter
) : NavBarController(
    appConfiguration,
    navigation
) {
    private val labels = TabLabelProvider()

    override fun getNavBarState(): NavBarProvider.NavBarItem = labels

    /**
     * Each addTab gets the tab's view id, NavTab, label resource, two drawables and a listener,
     * and the More tab passes the same drawable twice. The fragment may be null and is handed
     * unchanged to every listener.
     */
    override fun populateNavBar(fragment: RouterFragment?, context: Context, navigationBar: ViewGroup) =
        navigationBar.run {
            // Local catalog
            addTab(
                R.id.tab_local_store,
                NavTab.LOCAL_STORE,
                context,
                this,
                R.string.catalog_title,
                R.drawable.ic_home,
                R.drawable.ic_home_filled,
                TabClickListener(this@MainNavigation, fragment)
            )

            // Home
            addTab(
                R.id.tab_home,
                NavTab.HOME,
                context,
                this,
                R.string.navigation_home,
                R.drawable.ic_outline_star_border_24,
                R.drawable.ic_baseline_star_24,
                TabActionClickListener(0, this@MainNavigation, fragment)
            )

            // My library
            addTab(
                R.id.tab_my_library,
                NavTab.MY_LIBRARY,
                context,
                this,
                R.string.navigation_my_library,
                R.drawable.ic_mylibrary,
                R.drawable.ic_mylibrary_filled,
                MyLibraryClickListener(this@MainNavigation, fragment)
            )

            // More
            addTab(
                R.id.tab_more,
                NavTab.MORE,
                context,
                this,
                R.string.navigation_more,
                R.drawable.ic_more,
                R.drawable.ic_more,
                TabSuggestionClickListener(0, this@MainNavigation, fragment)
            )
        }

    /**
     * Returns the same TabLabelProvider object as getNavBarState.
     */
    override fun getNavBarConfig() = labels
}
