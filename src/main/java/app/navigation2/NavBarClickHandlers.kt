package app.navigation2

import android.view.View
import com.evsanor.pressreader.android.core.RouterFragment
import navigation.ActivityHelper

// The built-in tabs' clicks; each uses the router captured when the bar was built.

/** Exit leaves the app: the activity hosting the bar finishes. */
class ExitClickHandler : View.OnClickListener {
    override fun onClick(v: View) {
        ActivityHelper.findActivity(v.context)?.finish()
    }
}

class HomeClickHandler(private val owner: NavBarController, private val fragment: RouterFragment?) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.navigation.openHome(fragment)
    }
}

class LocalStoreClickHandler(private val owner: NavBarController, private val fragment: RouterFragment?) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.navigation.openCatalog(fragment)
    }
}

class MoreClickHandler(private val owner: NavBarController, private val fragment: RouterFragment?) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.navigation.openMore(fragment)
    }
}
