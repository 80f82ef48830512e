package radio

import android.view.MotionEvent
import android.view.View

/**
 * Set on the radio screen's root: the screen lies over the reader, so touches that reach the root
 * are consumed and never fall through to the page beneath.
 */
class TouchLocationHandler : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
