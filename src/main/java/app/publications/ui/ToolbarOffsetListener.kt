/*
 * Turns the app bar's offset into a collapse fraction and uses it to slide and shrink the toolbar
 * title. Nothing happens while the toolbar reports itself collapsed. A configuration flag can
 * override the result and hold the title at its fully collapsed position and size.
 */
package app.publications.ui

import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import kotlin.math.absoluteValue
import app.di2.AppContainer

/**
 * Moves and scales the toolbar title as the app bar offset changes
 */
class ToolbarOffsetListener(
    private val toolbar: PublicationsToolbar,
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        if (toolbar.isToolbarCollapsed) return

        val totalScrollRange = appBarLayout.totalScrollRange
        // p is the collapsed fraction. An offset of -150 with a scroll range of 300 gives 0.5. A
        // zero range gives 0 instead of dividing by zero.
        val p = if (totalScrollRange != 0) {
            (i.toFloat() / totalScrollRange.toFloat()).absoluteValue
        } else {
            0f
        }
        toolbar.toolbarTitle.translationX = p * toolbar.titleOffsetTouX
        if (toolbar.isRtlMode) {
            // The title moves vertically only in RTL mode: by -titleOffsetTouY at p = 0, rising to
            // 0 at p = 1.
            toolbar.toolbarTitle.translationY = (p - 1) * toolbar.titleOffsetTouY
        } else {
            toolbar.toolbarTitle.translationY = 0f
        }
        toolbar.toolbarTitle.pivotX = 0f
        // The pivot sits at the left edge and vertical centre, so scaling keeps the left edge and
        // the middle line in place.
        toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
        // The scale goes from 1.0 at p = 0 to 0.6 at p = 1, so p = 0.5 gives 0.8.
        toolbar.toolbarTitle.scaleX = 0.6f + (0.4f * (1 - p))
        toolbar.toolbarTitle.scaleY = 0.6f + (0.4f * (1 - p))
        if (AppContainer.getInstance().appConfiguration.titleSettings.alwaysCollapsed) {
            toolbar.toolbarTitle.translationX = toolbar.titleOffsetTouX
            // This uses the toolbar's totalScrollRange, and the negative offset cancels the
            // scroll. With a range of 200 and i = -50, the title moves up by 150.
            toolbar.toolbarTitle.translationY =
                -(toolbar.totalScrollRange + i).toFloat()
            toolbar.toolbarTitle.pivotX = 0f
            toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
            toolbar.toolbarTitle.scaleX = 0.6f
            toolbar.toolbarTitle.scaleY = 0.6f
        }
    }
}
