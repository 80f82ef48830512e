/*
 * Runs a deferred action chosen by kind. Kind 0 refreshes a NativeFlowFragment's state, and any
 * other kind dismisses a TextViewDialog. The target must match the kind or the cast throws.
 */
package app.callbacks

import android.view.View
import textview.TextViewDialog

internal class DelayedActionRunnable(private val target: View.OnCreateContextMenuListener, private val kind: Int) : Runnable
{
    override fun run()
    {
        when (kind)
        {
            0 -> (target as NativeFlowFragment).refreshState()
            else -> (target as TextViewDialog).dismiss()
        }
    }
}
