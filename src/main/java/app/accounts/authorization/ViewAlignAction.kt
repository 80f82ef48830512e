package app.accounts.authorization

import android.view.View

/**
 * Run as a callback once layout is done, because view heights and window locations are zero before
 * then.
 */
class ViewAlignAction(
    private val anchorView: View,
    private val targetView: View,
    private val alignToTop: Boolean
) : () -> Unit {

    override fun invoke() {
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)

        // Half sizes use integer division. Anchor height 101 and target height 40 give an offset of
        // 50 - 20 = 30.
        targetView.y = (if (alignToTop) {
            anchorView.y
        } else {
            location[1].toFloat()
        }) + anchorView.height / 2 - targetView.height / 2
    }
}
