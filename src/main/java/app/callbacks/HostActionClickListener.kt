/*
 * Shows the owning text-flow fragment's info dialog on a click, whichever view was clicked.
 */
package app.callbacks

import android.view.View

class HostActionClickListener(private val owner: TextFlowFragment) : View.OnClickListener
{
    override fun onClick(v: android.view.View)
    {
        owner.showInfoDialog()
    }
}
