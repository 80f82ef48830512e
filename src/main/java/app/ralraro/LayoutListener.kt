package app.ralraro

import android.view.View
import android.view.ViewTreeObserver

/**
 * The similar-stories header collapses only down to the toolbar: once laid out, the collapsing
 * layout's minimum height follows the toolbar's, so EXIT_UNTIL_COLLAPSED keeps the toolbar shown.
 */
class LayoutListener(private val fragment: RalraRoFragment, private val view: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val toolbarHeight = fragment.toolbar.height
        if (toolbarHeight > 0 && fragment.lCollapsingToolbar.minimumHeight != toolbarHeight) {
            fragment.lCollapsingToolbar.minimumHeight = toolbarHeight
        }
    }
}
