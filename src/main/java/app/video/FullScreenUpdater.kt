package app.video

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoView

/**
 * One frame of the player's full-screen toggle. The click flips mFullScreen right after starting
 * the animation, so frames see the new state: going full screen grows the player from where it
 * was to the whole screen; on leaving it, the page lays the player out on its item again once the
 * animation ends (VideoPageItem.draw sizes a player that is not full screen).
 */
class FullScreenUpdater(
    private val animator: ValueAnimator,
    private val screen: Point,
    private val params: ViewGroup.MarginLayoutParams,
    private val view: VideoView
) : ValueAnimator.AnimatorUpdateListener {

    // Where the player was when the toggle started.
    private val fromLeft = params.leftMargin
    private val fromTop = params.topMargin
    private val fromWidth = view.width
    private val fromHeight = view.height

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val f = animator.animatedValue as Float
        if (view.mFullScreen) {
            params.leftMargin = (fromLeft * (1 - f)).toInt()
            params.topMargin = (fromTop * (1 - f)).toInt()
            params.width = (fromWidth + (screen.x - fromWidth) * f).toInt()
            params.height = (fromHeight + (screen.y - fromHeight) * f).toInt()
            view.layoutParams = params
        } else if (f >= 1f) {
            (view.parent as? View)?.postInvalidate()
        }
    }
}
