/*
 * On click, closes the fragment's action window, which PopupClickListener assigns when it shows
 * the menu, and then opens the tools dialog.
 */
package app.flow.listeners

import android.view.View
import app.translation.ToolsDialog
import com.evsanor.pressreader.android.flow.base.FlowFragment

class ShowInfoClickListener(
    private val fragment: FlowFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.actionWindow.dismiss()
        ToolsDialog(fragment.requireContext()).show()
    }
}
