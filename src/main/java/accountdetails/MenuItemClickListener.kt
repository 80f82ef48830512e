/*
 * Turns popup menu choices for one account into profile events: item id 2 signs out, id 1 removes
 * the account, and every click is reported as handled.
 */
package accountdetails

import android.view.MenuItem
import android.widget.PopupMenu
import app.account.providers.AuthAccount

class MenuItemClickListener(val fragment: ProfileFragment, val account: AuthAccount) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            2 -> fragment.postEvent(ProfileEvent.SignOut(account.id))
            1 -> fragment.postEvent(ProfileEvent.Remove(account.id))
        }
        return true
    }
}
