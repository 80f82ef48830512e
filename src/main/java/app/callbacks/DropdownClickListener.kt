/*
 * Handles a tap on the reading flow's dropdown control. It first syncs the library item's current
 * page with the last page marker at or above the first visible row. It then opens a themed
 * DropdownPopup anchored under the tapped view, whose page and action callbacks both act on that
 * same library item.
 */
package app.callbacks

import android.view.View
import utils.AccountUtils
import app.dropdown.DropdownPopup
import com.evsanor.pressreader.android.reading.nativeflow.blocks.PageBlock
import app.issue.parse.MyLibraryItem
import app.popup.ActionSelectListener
import com.evsanor.arkansas.android.R
import androidx.appcompat.view.ContextThemeWrapper

class DropdownClickListener(private val fragment: TextFlowFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var currentPos: Int? = null
        val listener: MyLibraryItem = fragment.state.libraryItem
        val wrapper = ContextThemeWrapper(view.context, R.style.Theme_Pressreader)
        val pos = fragment.layoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 when no row is shown; in that case the page sync
        // is skipped, but the popup still opens.
        if (pos >= 0 && pos < fragment.adapter.data.size) {
            // Finds the last PageBlock at or before pos. With pages 3 and 5 at indices 0 and 2
            // and pos 3, page 5 is selected.
            val afterPos = fragment.adapter.data.asSequence()
                .take(pos + 1)
                .map { it.toItem() }
                .lastOrNull { it is PageBlock }
            if (afterPos != null) {
                currentPos = (afterPos as PageBlock).pageNumber
            }
            currentPos?.let {
                listener.setCurrentPage(it, true)
            }
        }
        val popup = DropdownPopup(wrapper, TextFlowFragment.TextFlowPageListener(listener, fragment))
        // The dropdown animation is applied only for logged-in accounts.
        if (AccountUtils.isLoggedIn()) {
            popup.setAnimationStyle(R.style.DropdownPopupAnimation)
        }
        popup.showAsDropDown(view)
        popup.setSelectListener(ActionSelectListener(listener))
    }
}
