package app.navigation2

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration

/**
 * A configured tab opens what its registered tab opens, on the router captured when the bar was
 * built.
 */
class NavItemClickListener(
    private val def: NavTabRegistry.DefaultItem,
    private val fragment: RouterFragment?,
    private val item: NavBarConfiguration.NavBarItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        def.open(fragment, v)
    }
}
