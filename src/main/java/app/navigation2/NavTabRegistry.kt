package app.navigation2

import android.content.Context
import android.view.View
import app.di2.AppContainer
import navigation.ActivityHelper
import navigation.NavBarProvider.NavTab
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * The tabs a configured navigation bar may name, by tab name: their ids, titles, icons and what a
 * tap opens. A configuration only picks and relabels them.
 */
class NavTabRegistry(private val navigation: AppRouter) {

    /** A tab's icon, plain and as shown when the tab is selected. */
    class TabIcon(val icon: Int, val selectedIcon: Int)

    class DefaultItem(
        val menuId: Int,
        val tab: NavTab?,
        val title: Int,
        val icon: TabIcon,
        val open: (RouterFragment?, View) -> Unit
    )

    private val defaultItemsByTab: Map<String, DefaultItem> by lazy {
        listOf(
            DefaultItem(R.id.tab_exit, NavTab.EXIT, R.string.sdk_exit_button_text,
                TabIcon(R.drawable.ic_m_sdk_exit, R.drawable.ic_m_sdk_exit)) { _, view ->
                ActivityHelper.findActivity(view.context)?.finish()
            },
            DefaultItem(R.id.tab_home, NavTab.HOME, R.string.navigation_home,
                TabIcon(R.drawable.ic_home, R.drawable.ic_home_filled)) { fragment, _ -> navigation.openHome(fragment) },
            DefaultItem(R.id.tab_local_store, NavTab.LOCAL_STORE, R.string.catalog_title,
                TabIcon(R.drawable.ic_search, R.drawable.ic_search)) { fragment, _ -> navigation.openCatalog(fragment) },
            DefaultItem(R.id.tab_my_library, NavTab.MY_LIBRARY, R.string.navigation_my_library,
                TabIcon(R.drawable.ic_mylibrary, R.drawable.ic_mylibrary_filled)) { fragment, _ -> navigation.openLibrary(fragment) },
            DefaultItem(R.id.tab_more, NavTab.MORE, R.string.navigation_more,
                TabIcon(R.drawable.ic_more, R.drawable.ic_more)) { fragment, _ -> navigation.openMore(fragment) }
        ).associateBy { it.tab!!.name }
    }

    fun getDefaultItems(): Map<String, DefaultItem> = defaultItemsByTab

    /**
     * A configured icon by drawable name; its selected form is the drawable named with "_filled"
     * when there is one. Null when the app has no drawable of that name.
     */
    fun findIcon(context: Context, name: String): TabIcon? {
        val resources = context.resources
        val icon = resources.getIdentifier(name, "drawable", context.packageName)
        if (icon == 0) return null
        val filled = resources.getIdentifier(name + "_filled", "drawable", context.packageName)
        return TabIcon(icon, if (filled != 0) filled else icon)
    }
}
