/*
 * Routes a click by a numeric type. Type 0 hands a newspaper cell's catalog entry to the adapter's
 * click listener; any other value opens the given fragment as home through the nav bar controller.
 */
package app.ui.channels

import android.view.View
import app.channels.CellInfo
import app.navigation2.NavBarController
import com.evsanor.pressreader.android.core.RouterFragment

class ActionClickListener(private val type: Int, private val owner: Any?, private val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // A mismatched owner or payload type throws ClassCastException here.
                val adapter = owner as ChannelsAdapter
                val cellInfo = payload as CellInfo
                adapter.clickListener?.onItemClick((cellInfo as CellInfo.Newspaper).entry)
            }
            else -> {
                val navBarController = owner as NavBarController
                val fragment = payload as RouterFragment
                navBarController.navigation.openHome(fragment)
            }
        }
    }
}
