package views

import android.view.View
import androidx.core.view.doOnLayout

object ViewExtensions {
    /**
     * Runs [action] with [view] once it is laid out: right away when it already is, otherwise after
     * its next layout.
     */
    @JvmStatic
    fun onLayout(view: View, action: (View) -> Unit) {
        view.doOnLayout(action)
    }
}
