/*
 * Feeds every touch event to the gesture detector and always returns true, so the view consumes
 * all touches.
 */
package radio

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(
    private val gestureDetector: GestureDetector
) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }
}
