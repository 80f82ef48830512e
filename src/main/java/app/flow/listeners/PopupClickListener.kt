/*
 * On click, builds an action window listing the fragment's menu items, sized 240 dp wide, and
 * shows it at the fragment's menu location.
 */
package app.flow.listeners

import android.view.View
import app.list2.MenuItemsAdapter
import com.evsanor.pressreader.android.flow.base.FlowFragment
import jt.ActionWindow
import utils.AccountUtils

class PopupClickListener(
    private val fragment: FlowFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val popup = ActionWindow.create(fragment.context)
        val adapter = MenuItemsAdapter(
            fragment.context,
            fragment.createMenuItems()
        )
        // Storing the window on the fragment is what lets the selection and info listeners dismiss
        // it later; each click overwrites the field with a new window.
        fragment.actionWindow = popup.apply {
            setWidth(AccountUtils.dpToPx(240))
            padding = 5
            setAdapter(adapter)
            location = fragment.menuLocation()
            show()
        }
    }

}
