/*
 * Data holder for one menu entry: an id, an optional nav tab, a title value, an icon and a
 * four-argument action callback.
 */
package app.navigation2

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import navigation.NavBarProvider
import app.navigation2.NavTabRegistry.TabIcon

data class DefaultMenuItem(
    val id: Int,
    val navButtonName: NavBarProvider.NavTab?,
    val title: Int,
    val icon: TabIcon,
    val action: (RouterFragment, Service, Boolean, String) -> Unit,
)
