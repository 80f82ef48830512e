package app.actions

import android.view.View
import app.navigation2.NavBarController
import com.evsanor.pressreader.android.core.RouterFragment

/**
 * A tab's click by kind; kind 1 is the library tab, the only kind the bar builds.
 */
class NavigationAction(
    private val kind: Int,
    private val owner: NavBarController,
    private val fragment: RouterFragment?
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            owner.navigation.openLibrary(fragment)
        }
    }
}
