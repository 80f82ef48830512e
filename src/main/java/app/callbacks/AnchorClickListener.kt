/*
 * Handles a click on an anchor view by attaching the owner's presenter to that view and resetting
 * its state to visible, not expanded and not animated before showing it.
 */
package app.callbacks

import android.view.View

class AnchorClickListener(private val owner: TextFlowFragment) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        val loc = IntArray(2)

        // Read once, so the value stored in the state and the one passed to show() are the same.
        val showTools = owner.shouldShowTools()

        // v must not be null: !! throws NullPointerException otherwise.
        v!!.getLocationOnScreen(loc)

        owner.presenter.run {

            attach(v)
            state().animated = false
            state().expanded = false
            state().visible = true
            state().showTools = showTools

            show(showTools)
        }
    }
}
