/*
 * On an item selection, opens the tools dialog for the host fragment and then closes the
 * fragment's action window; the selected id is ignored.
 */
package app.flow.listeners

import app.list2.ListItem
import app.translation.ToolsDialog
import com.evsanor.pressreader.android.flow.base.FlowFragment
import radio.RadioFragment

class FlowSelectionDialogListener(
    private val host: Any,
) : ListItem.OnItemSelectedListener, RadioFragment.Listener {

    override fun onItemSelected(selectedId: Int) {
        // The host is typed Any but must be a FlowFragment, or this cast throws
        // ClassCastException.
        val fragment = host as FlowFragment
        ToolsDialog(fragment.requireContext()).show()
        fragment.actionWindow.dismiss()
    }
}
