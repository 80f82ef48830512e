/*
 * Routes a click by type: 0 sends a page slider toolbar update to a flow fragment, and any other
 * value passes the clicked view to a KymWebViewerFragment.
 */
package app.flow.listeners

import android.view.View
import app.session3.ToolbarItemView
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import reader.BaseFragment

class ViewActionListener(
    private val target: BaseFragment,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The target must match the type, since each branch casts it and a mismatch throws
        // ClassCastException.
        when (type) {
            0 -> {
                val target = target as FlowFragment
                target.sendUpdate(ToolbarItemView.ToolbarItem.PageSlider)
            }
            else -> {
                (target as KymWebViewerFragment).handleClick(v)
            }
        }
    }
}
