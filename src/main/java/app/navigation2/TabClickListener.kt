/*
 * On each click, asks the owning MainNavigation's router to open the catalog, passing the stored,
 * possibly null, fragment.
 */
package app.navigation2

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment

// Tab related listeners
class TabClickListener(
    private val owner: MainNavigation,
    private val fragment: RouterFragment?
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.navigation.openCatalog(fragment)
    }
}
