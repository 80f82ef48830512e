package com.evsanor.pressreader.android.publications.model

import navigation.NavBarProvider.NavTab

/**
 * The navigation bar the publisher configured: which tabs, in which order, with which titles
 * (string resource names) and icons (drawable names). Without one the app builds its own tabs.
 */
object NavBarConfiguration {

    /** One configured tab; a missing title or icon keeps the tab's own. */
    class NavBarItem(val type: NavTab?, val title: String?, val icon: String?)

    @Volatile
    private var items: List<NavBarItem>? = null

    @JvmStatic
    fun isConfigExists(): Boolean = !items.isNullOrEmpty()

    @JvmStatic
    fun getNavBarItems(): List<NavBarItem>? = items
}
