/*
 * Opens a new ToolsDialog built from the context of the view given at construction, not the
 * clicked one.
 */
package app.callbacks

import android.view.View
import app.translation.ToolsDialog

internal class DialogOnClickListener(private val view: View) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        ToolsDialog(view.context).show()
    }
}
