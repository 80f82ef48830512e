/*
 * Forwards any click to the fragment as a Radio toolbar update, ignoring the clicked view.
 */
package app.flow.listeners

import android.view.View
import app.session3.ToolbarItemView
import com.evsanor.pressreader.android.flow.base.FlowFragment

class RadioClickListener(
    private val fragment: FlowFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.sendUpdate(ToolbarItemView.ToolbarItem.Radio)
    }
}
