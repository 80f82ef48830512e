/*
 * Fills a navigation bar view with tabs. When a stored NavBarConfiguration exists, each configured
 * item is matched by its type name to a default definition in NavTabRegistry. Its title, icons and
 * click listener are resolved with the defaults as fallbacks. Without a configuration, a fixed set
 * of tabs is chosen from the restriction setting and the feature flags in AppConfiguration. Tab
 * labels come from a single TabLabelProvider instance, which getNavBarState also returns through
 * the overridable getNavBarConfig.
 */
package app.navigation2

import android.content.Context
import android.view.ViewGroup
import app.actions.NavigationAction
import app.di.providers.AppConfiguration
import navigation.NavBarProvider
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration

open class NavBarController(
    private val appConfiguration: AppConfiguration,
    val navigation: AppRouter
) : NavBarProvider() {
    private val navBarConfig = TabLabelProvider()
    /**
     * The registry holds the default tab definitions and icon lookup, and it is built around the
     * same AppRouter the controller exposes.
     */
    private val tabRegistry = NavTabRegistry(navigation)

    override fun getNavBarState(): NavBarProvider.NavBarItem = getNavBarConfig()

    /**
     * Unrestricted apps always show the bar. A restricted app shows it only if at least one of the
     * six flags is on. For example, restricted with every flag false gives false.
     */
    final override fun shouldShowNavBar(): Boolean {
        return (!appConfiguration.settings.isRestricted ||
                appConfiguration.features.run {
                    showExit ||
                            showHome ||
                            showCatalog ||
                            showMyLibrary ||
                            showMore ||
                            showMoreItems
                })
    }

    /**
     * Open so subclasses can return a different provider. getNavBarState reads through this
     * method.
     */
    open fun getNavBarConfig(): TabLabelProvider {
        return navBarConfig
    }

    override fun populateNavBar(fragment: RouterFragment?, context: Context, navigationBar: ViewGroup) {
        if (NavBarConfiguration.isConfigExists()) {
            // An item is skipped when its type is null, when the registry has no default under the
            // type's name, or when that default has no tab.
            NavBarConfiguration.getNavBarItems()?.forEach {
                val id = it.type ?: return@forEach
                val def = tabRegistry.getDefaultItems()[id.name] ?: return@forEach
                val tab = def.tab ?: return@forEach
                // A configured title is resolved as a string resource name. For example
                // "PR.Android.navigation_home" looks up "navigation_home". def.title is used when
                // no title is configured or the name matches no string resource.
                val title = it.title
                    ?.let { title ->
                        val resources = context.resources
                        // configured titles may carry the "PR.Android." prefix in front of the resource name
                        val name = if (title.startsWith("PR.Android.")) {
                            title.substringAfter("PR.Android.", title)
                        } else {
                            title
                        }
                        // getIdentifier returns 0 when no string resource has that name. takeIf
                        // turns 0 into null so the default title is used.
                        resources.getIdentifier(name, "string", context.packageName).takeIf { res -> res != 0 }
                    }
                    ?: def.title
                // The outline and filled icons are looked up separately. Each one falls back on
                // its own to the matching icon of the default definition.
                val iconRes = it.icon?.let { name -> tabRegistry.findIcon(context, name) }?.icon
                    ?: def.icon.icon
                val iconResFilled = it.icon?.let { name -> tabRegistry.findIcon(context, name) }?.selectedIcon
                    ?: def.icon.selectedIcon
                // The listener receives the default definition, the host fragment and the
                // configured item.
                val clickHandler = NavItemClickListener(def, fragment, it)

                addNavBarItem(def.menuId, tab, context, navigationBar, title, iconRes, iconResFilled, clickHandler)
            }
        } else {
            // fallback when no nav bar configuration exists: build the default tabs
            val isRestricted = appConfiguration.settings.isRestricted
            val features = appConfiguration.features
            // The exit tab appears only in restricted mode with showExit set. It uses the same
            // drawable for both states.
            if (isRestricted && features.showExit) {
                addNavBarItem(
                    R.id.tab_exit,
                    NavTab.EXIT,
                    context,
                    navigationBar,
                    R.string.sdk_exit_button_text,
                    R.drawable.ic_m_sdk_exit,
                    R.drawable.ic_m_sdk_exit,
                    ExitClickHandler()
                )
            }
            // Tabs are requested in the order exit, home, local store, my library, more. An
            // unrestricted app gets home, my library and more, plus local store when visible, and
            // never exit.
            if (!isRestricted || features.showHome) {
                addNavBarItem(
                    R.id.tab_home,
                    NavTab.HOME,
                    context,
                    navigationBar,
                    R.string.navigation_home,
                    R.drawable.ic_home,
                    R.drawable.ic_home_filled,
                    HomeClickHandler(this, fragment)
                )
            }
            // The local store tab depends only on isLocalStoreVisible, not on the restriction
            // setting.
            if (appConfiguration.isLocalStoreVisible()) {
                addNavBarItem(
                    R.id.tab_local_store,
                    NavTab.LOCAL_STORE,
                    context,
                    navigationBar,
                    R.string.catalog_title,
                    R.drawable.ic_search,
                    R.drawable.ic_search,
                    LocalStoreClickHandler(this, fragment)
                )
            }
            if (!isRestricted || features.showMyLibrary) {
                addNavBarItem(
                    R.id.tab_my_library,
                    NavTab.MY_LIBRARY,
                    context,
                    navigationBar,
                    R.string.navigation_my_library,
                    R.drawable.ic_mylibrary,
                    R.drawable.ic_mylibrary_filled,
                    NavigationAction(1, this, fragment)
                )
            }
            // In restricted mode, either showMore or showMoreItems is enough to add the more tab.
            if (!isRestricted || features.showMore || features.showMoreItems) {
                addNavBarItem(
                    R.id.tab_more,
                    NavTab.MORE,
                    context,
                    navigationBar,
                    R.string.navigation_more,
                    R.drawable.ic_more,
                    R.drawable.ic_more,
                    MoreClickHandler(this, fragment)
                )
            }
        }
    }
}
