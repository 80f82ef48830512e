package app.callbacks

import android.view.View
import app.translation.ToolsDialog

/**
 * The text view's font button: opens the font size dialog in the context of the view it was set
 * up with.
 */
class ActionListenerImpl(private val view: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        ToolsDialog(view.context).show()
    }
}
