/*
 * Hides the ad controls when a touch falls outside touchArea's visible on-screen rectangle. It
 * compares raw screen coordinates and consumes those touches. Touches inside return false so they
 * reach the views below.
 */
package app.article

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.databinding.ArticleContentBinding

class OutsideTouchListener(
    val binding: ArticleContentBinding,
    val fragment: ArticleFragment
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        binding.run {
            val rect = Rect()
            touchArea.getGlobalVisibleRect(rect)

            if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                fragment.hideAdControls()
                return true
            }
        }
        return false
    }
}
