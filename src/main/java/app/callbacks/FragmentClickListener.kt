/*
 * Routes a click by kind. Kind 0 makes a TextFlowFragment handle its first visible item, and any
 * other kind sets a CalendarHost's view mode. The target must match the kind.
 */
package app.callbacks

import android.view.View
import app.calendar.CalendarHost

internal class FragmentClickListener(private val kind: Int, private val target: Any?) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when (kind)
        {
            0 -> (target as TextFlowFragment).handleFirstVisibleItem()
            else -> (target as CalendarHost).setViewMode(2, false)
        }
    }
}
