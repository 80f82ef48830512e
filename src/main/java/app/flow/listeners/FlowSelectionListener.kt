/*
 * On any item selection, whatever the position, asks the fragment to handle its first visible item
 * and then dismisses its action window.
 */
package app.flow.listeners

import app.list2.ListItem
import com.evsanor.pressreader.android.flow.base.FlowFragment

class FlowSelectionListener(
    private val fragment: FlowFragment,
) : ListItem.OnItemSelectedListener {

    override fun onItemSelected(position: Int) {
        fragment.handleFirstVisibleItem()
        fragment.actionWindow.dismiss()
    }
}
