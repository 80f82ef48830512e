/*
 * Classifies a fling by its velocities and calls one of four optional swipe callbacks.
 */
package radio

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.absoluteValue

internal class SwipeGestureListener(
    private val verticalSwipeEnabled: Boolean,
    private val onSwipeLeft: (() -> Unit)?,
    private val onSwipeRight: (() -> Unit)?,
    private val onSwipeDown: (() -> Unit)?,
    private val onSwipeUp: (() -> Unit)?
) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val deltaX = velocityX.absoluteValue
        val deltaY = velocityY.absoluteValue
        when {
            // The horizontal branch wins only when |velocityX| exceeds |velocityY|, so a tie goes
            // to the vertical branch. For example, velocities (-800, 300) call onSwipeLeft.
            deltaX > deltaY -> {
                if (velocityX < 0) {
                    // swipe left
                    onSwipeLeft?.invoke()
                } else {
                    // swipe right
                    onSwipeRight?.invoke()
                }
            }

            // Vertical flings act only when enabled and are ignored otherwise. In Android screen
            // coordinates y grows downward, so a negative velocityY calls onSwipeUp.
            verticalSwipeEnabled -> {
                if (velocityY < 0) {
                    // swipe up
                    onSwipeUp?.invoke() ?: return true
                } else {
                    // swipe down
                    onSwipeDown?.invoke() ?: return true
                }
            }

            else -> {
                // ignore
            }
        }

        // Every path reports the fling as handled, including ignored flings and missing callbacks.
        return true
    }
}
