/*
 * Reports the router view's new size to the layout manager whenever its laid-out width or height
 * changes.
 */
package app.flow.listeners

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LayoutChangeListener(
    private val router: FlowRouterFragment,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // These differences are negated (top minus bottom), but comparing them still catches any
        // size change, while a pure move leaves both equal and is ignored.
        val height = top - bottom
        val oldHeight = oldTop - oldBottom
        val width = left - right
        val oldWidth = oldLeft - oldRight
        if (height != oldHeight || width != oldWidth) {
            val appWidth = right - left
            val appHeight = bottom - top
            // Only a positive size is passed on; for example, left 0 and right 1080 give a width
            // of 1080, while a collapsed view with width 0 is skipped.
            if (appWidth > 0 && appHeight > 0) {
                router.viewModel.layoutManager
                    .onSizeChanged(router.context, appWidth, appHeight)
            }
        }
    }
}
