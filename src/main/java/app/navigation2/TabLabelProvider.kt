/*
 * Maps each nav tab to a fixed English label. The when has no else branch, so adding a NavTab
 * value stops this compiling until the new value gets a label.
 */
package app.navigation2

import navigation.NavBarProvider.NavBarItem
import navigation.NavBarProvider.NavTab

class TabLabelProvider : NavBarItem {
    override fun getLabel(name: NavTab) = when (name) {
        NavTab.LOCAL_STORE -> "Browse"
        NavTab.BOOKMARKS_ANON,
        NavTab.BOOKMARKS -> "Bookmarks"
        NavTab.HOTSPOT_MAP -> "Hotspot Map"
        NavTab.HOME -> "Home"
        // MY_LIBRARY is shown as Downloaded.
        NavTab.MY_LIBRARY -> "Downloaded"
        NavTab.MORE -> "More"
        NavTab.ACCOUNTS,
        NavTab.ACCOUNTS_TABLET -> "Accounts"
        NavTab.SETTINGS -> "Settings"
        NavTab.BLOG -> "Blog"
        NavTab.WEBVIEW -> "WebView"
        NavTab.SIGNIN -> "Sign in"
        NavTab.EXIT -> "Exit"
    }
}
